/*
 * Offers a share-choice dialog whose visible rows depend on the type passed in, either NOTICE or
 * SETTING. The dialog is built once, on the first showDialog call; later calls toggle it between
 * shown and hidden. A click on a row either sends the share text by message, or builds an intent
 * from the notice or the download info and starts it for the external app. Both paths do their
 * work on a new thread, with a progress dialog shown before it starts and dismissed in a finally
 * block.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yeb.datamodel.news.Notice;
import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.service.PanelService;

public class ShareUtils implements View.OnClickListener
{
	/**
	 * These constants choose both the rows made visible in initItems and the intent payload in
	 * getIntent; any other type value gives an empty row list, and getIntent throws.
	 */
	public static final int NOTICE = 1;
	public static final int SETTING = 2;

	private Activity context;
	private Dialog editDialog;
	private int[] items;
	private Notice notice;
	private int type;

	public ShareUtils(Activity activity, int type)
	{
		this.context = activity;
		this.type = type;
	}

	/**
	 * The dialog, its rows and its listeners are set up only on the first call, so the type must
	 * be final by then; every later call just flips the dialog between showing and dismissed.
	 */
	public void showDialog() {
		if (editDialog == null) {
			editDialog = new Dialog(context, R.style.pop_dialog_choose);
			editDialog.setContentView(R.layout.panel_more_share_pop);
			editDialog.setCanceledOnTouchOutside(true);

			initItems();
			initListener();
		}

		if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		} else {
			editDialog.show();
		}
	}

	/**
	 * Must be set before a NOTICE share, because getIntent reads the title and summary on the
	 * worker thread; if it is unset, the exception is caught in shareToEshore and reported as a
	 * failed share.
	 */
	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	/**
	 * This relies on items already being filled by initItems. Only the listed ids are made visible
	 * and clickable; ids that are missing from the layout are skipped.
	 */
	private void initListener() {
		for (int id : items) {
			View view = editDialog.findViewById(id);

			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(this);
			}
		}
	}

	/**
	 * NOTICE gets the two ll_eshore rows; SETTING also gets ll_msg.
	 */
	private void initItems() {
		if (type == NOTICE) {
			items = new int[] { R.id.ll_eshore_timeline
					, R.id.ll_eshore_friend };
		} else if (type == SETTING) {
			items = new int[] { R.id.ll_msg
					, R.id.ll_eshore_timeline
					, R.id.ll_eshore_friend };
		} else {
			items = new int[] {};
		}
	}

	/**
	 * Starts from the intent ItemClickListener supplies. For a notice titled "Exam" with summary
	 * "Monday", content becomes "【Exam】Monday".
	 */
	private Intent getIntent() throws Exception{
		Intent mIntent = ItemClickListener.getEshoreWeiboIntent();

		if (type == NOTICE) {
			StringBuffer mStringBuffer = new StringBuffer();
			mStringBuffer.append("【").append(notice.getTitle()).append("】").append(notice.summary);

			mIntent.putExtra("content", mStringBuffer.toString());
			mIntent.addCategory("share_notice");
		} else if (type == SETTING) {
			mIntent.putExtra("source_url", Version.getDownloadUrl());
			mIntent.putExtra("app_name", "翼校通");
			mIntent.putExtra("content", new PanelService().getShareContent());
			mIntent.addCategory("share_apk");

			// The icon is converted to bytes before it is recycled, so only the byte array travels
			// in the intent.
			Bitmap yxtIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_pro1);
			byte[] thumb_byte = Utils.Bitmap2Bytes(yxtIconBitmap);
			Utils.imageRecycled(yxtIconBitmap);

			mIntent.putExtra("thumb", thumb_byte);
		} else {
			throw new Exception();
		}

		return mIntent;
	}

	/**
	 * The progress dialog is shown on the calling thread; finally dismisses it even when sending
	 * throws.
	 */
	private void shareToMsg() {
		Utils.showProgressDialog(context);

		new Thread(new Runnable() {
			public void run() {
				try {
					Tools.sendMsgShowUI(context, "", new PanelService().getShareContent());
				} catch (Exception ex) {
					Tools.printStackTrace(context, ex);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * If the target app is not installed, this returns before any progress dialog appears.
	 * isTimeline is true for the timeline row and false for the friend row.
	 */
	private void shareToEshore(final boolean isTimeline) {
		if (!ItemClickListener.isInstalledEshoreApp(this.context)) {
			return;
		}

		Utils.showProgressDialog(context);

		new Thread(new Runnable() {
			public void run() {
				try {
					Intent mIntent = getIntent();
					mIntent.putExtra("is_to_timeline", isTimeline);

					Tools.printBundle(mIntent.getExtras());
					context.startActivity(mIntent);
				} catch (Exception ex) {
					Tools.printStackTrace(context, ex);
					ApplicationUtils.toastMakeTextLong("分享失败。");
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * The dialog is dismissed after every click, including clicks on ids not handled here.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_msg) {
			shareToMsg();
		} else if (v.getId() == R.id.ll_eshore_friend) {
			shareToEshore(false);
		} else if (v.getId() == R.id.ll_eshore_timeline) {
			shareToEshore(true);
		}

		editDialog.dismiss();
	}
}
