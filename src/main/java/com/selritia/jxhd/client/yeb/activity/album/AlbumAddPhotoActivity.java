/*
 * Lets the user upload a set of chosen photos with a title, description, sharing targets and
 * storage album, then reports the outcome to the calling activity. initData seeds the image view
 * and the default field texts from intent extras. The permission and position fields each open an
 * NLShareDialog that is created on first click and kept in a field. TbSubmit validates on the UI
 * thread, then uploads on a worker thread using whichever dialogs exist.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLShareDialog;
import com.selritia.jxhd.client.yeb.util.SystemUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumAddPhotoActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener, NLTopbar.OnFinishConfiremListener, BaseActivity.SaveInstance {

	private boolean isFromReceiveShareImage; // 是否来自其它应用程序分享图片
	private int type;
	private long activityId;
	private String shareName;

	private NLEditText etTitle, etContent, etPosition, etPermission;
	private NLMutilImageView mNLMutilImageView;
	private NLShareDialog mNLShareDialog, mNLShareDialogPosition;

	private AlbumService service = new AlbumService();
	private SystemUtils systemUtils = new SystemUtils(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing this registers the activity as the SaveInstance callback. The init steps run in
		// this order because the event wiring and initData use the views that initWidget looks up.
		super.onCreate(savedInstanceState, this);
		initView();
		initWidget();
		initWidgetEvent();
		initData();
	}

	private void initView() {
		setContentView(R.layout.album_upload);
		mNLTopbar.setSubmitListener("提交", this);
	}

	private void initWidget() {
		etTitle = (NLEditText) findViewById(R.id.etTitle);
		etContent = (NLEditText) findViewById(R.id.etContent);
		etPermission = (NLEditText) findViewById(R.id.etPermission);
		etPosition = (NLEditText) findViewById(R.id.etPosition);
		mNLMutilImageView = (NLMutilImageView) this.findViewById(R.id.miv);
		mNLMutilImageView.setClearText(etTitle, etContent);
	}

	private void initWidgetEvent() {
		etPermission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first click builds the dialog, which carries the type 5 preset. On later
				// clicks, if the user has emptied the field, the dialog's preselection is reset to
				// empty so it matches what is shown.
				if (mNLShareDialog == null)
					initNLShareDialog();
				else if (Tools.isEmpty(etPermission))
					mNLShareDialog.setInitId("");
				mNLShareDialog.show();
			}
		});
		etPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mNLShareDialogPosition == null)
					initNLShareDialogPosition();
				mNLShareDialogPosition.show();
			}
		});
	}

	private void initNLShareDialog() {
		mNLShareDialog = new NLShareDialog(this, etPermission.getEditText(), 0,
				5);
		// Once this dialog exists it holds the preset activityId, so TbSubmit adds ActivityIds
		// itself only when the dialog was never created.
		if (type == 5) {
			mNLShareDialog.setInitId(String.valueOf(activityId));
		}
		mNLShareDialog.setOnResultListener(new NLShareDialog.OnResultListener() {
			public void doResult() {
				// The dialog writes the chosen names into the inner edit text it was given; this
				// reads them back and wraps them, e.g. X becomes 分享到“X”.
				etPermission.setText("分享到“" + etPermission.getText() + "”");
			}
		});
	}

	private void initNLShareDialogPosition() {
		mNLShareDialogPosition = new NLShareDialog(this,
				etPosition.getEditText(), 0, 3);
		mNLShareDialogPosition.setOnResultListener(new NLShareDialog.OnResultListener() {
			public void doResult() {
				etPosition.setText("存放在“" + etPosition.getText() + "”");
			}
		});
	}

	private void initData() {

		isFromReceiveShareImage = getIntent().getBooleanExtra(
				"fromReceiveShareImage", false);
		type = getIntent().getIntExtra("type", -1);
		activityId = getIntent().getLongExtra("activityId", -1);
		shareName = getIntent().getStringExtra("shareName");
		@SuppressWarnings("unchecked")
		ArrayList<ImageItem> list = (ArrayList<ImageItem>) getIntent()
				.getSerializableExtra("imageSelected");
		mNLMutilImageView.setPhotoList(list);

		etTitle.setText(Tools.getLocalDate());
		etPosition.isShowClear = false;
		etPosition.setText("存放在\"手机相册\"");
		if (type == 5 && !TextUtils.isEmpty(shareName))
			etPermission.setText("分享到\"" + shareName + "\"");
	}

	@Override
	public void TbSubmit() {
		// Checks run on the UI thread before any progress dialog appears: an empty title shows its
		// hint and stops, then an empty image list shows a toast and stops.
		if (Tools.isEmptyShowHint(etTitle))
			return;
		else if (mNLMutilImageView.isEmpty()) {
			ApplicationUtils.toastMakeTextLong("请选择图片");
			return;
		}
		final long beginTime = System.currentTimeMillis();
		Utils.showSubmitProgressDialog(AlbumAddPhotoActivity.this);
		new Thread(new Runnable() {
			public void run() {
				try {
					HashMap<String, Object> map = NLShareDialog
							.getValue(mNLShareDialog);
					// Fallback for the preset activity: it is used only when type is 5, the share
					// dialog was never opened and an activityId other than the -1 default was
					// passed.
					if (AlbumAddPhotoActivity.this.type == 5
							&& mNLShareDialog == null
							&& AlbumAddPhotoActivity.this.activityId != -1)
						map.put("ActivityIds", String.valueOf(activityId));
					// AlbumId is the position dialog's choice, or 0 when the user never opened
					// that dialog.
					if (mNLShareDialogPosition != null)
						map.put("AlbumId",
								mNLShareDialogPosition.getShareIdByType(5));
					else
						map.put("AlbumId", 0);
					boolean result = service.update(
							mNLMutilImageView.getFileSet(true), 0,
							etTitle.getText(), etContent.getText(), map, 1);

					// Sleeps for whatever remains of two seconds since beginTime; for example, an
					// upload taking 700 ms leads to a 1300 ms sleep.
					Tools.threadSleep(2000l
							- (System.currentTimeMillis() - beginTime));
					if (!result) {
						ApplicationUtils.toastMakeTextLong(R.string.yxt_bad);
					} else if (isFromReceiveShareImage) {
						ApplicationUtils.toastMakeTextLong("分享成功！");
						// 清除缓存
						systemUtils.cleanCache();
						// 返回其它应用程序没有缓存文件
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						ApplicationUtils.toastMakeTextLong("操作成功！");
						Intent mIntent = new Intent();
						// refreshClass is set only when the share dialog exists and reports
						// sharing to a class; in both branches the caller gets RESULT_OK with an
						// intent.
						if (AlbumAddPhotoActivity.this.mNLShareDialog != null
								&& AlbumAddPhotoActivity.this.mNLShareDialog
										.isShareToClass()) {
							mIntent.putExtra("refreshClass", true);
							AlbumAddPhotoActivity.this.setResult(
									Activity.RESULT_OK, mIntent);
						} else
							setResult(Activity.RESULT_OK, mIntent);
						systemUtils.cleanCache();
						finish();
					}
				} catch (Exception e) {
					Tools.printStackTrace(AlbumAddPhotoActivity.this, e);
				} finally {
					// Closes the progress dialog after a failed upload or an exception as well.
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mNLMutilImageView.handleActivityForResult(requestCode, resultCode, data);
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// These keys match the ones read in restoreInstanceState. Dialog selections are saved only
		// for dialogs that were created.
		mNLMutilImageView.saveInstance(outState);
		outState.putString("title", etTitle.getText());
		outState.putString("content", etContent.getText());
		if (mNLShareDialog != null)
			outState.putString("allSharedIds", mNLShareDialog.getShareIdByType(-1));
		if (mNLShareDialogPosition != null)
			outState.putString("albumId", mNLShareDialogPosition.getShareIdByType(5));
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		mNLMutilImageView.restoreInstance(savedInstanceState);
		etTitle.setText(savedInstanceState.getString("title"));
		etContent.setText(savedInstanceState.getString("content"));
		// A saved selection means the share dialog had been built, so it is rebuilt now and the
		// ids are applied on the UI thread 500 ms later.
		final String sharedIds = savedInstanceState.getString("allSharedIds");
		if(!TextUtils.isEmpty(sharedIds))
		{
			initNLShareDialog();
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mNLShareDialog.setInitId(sharedIds); // 必须延迟设置
				}
			}, 500);
		}
		final String albumId = savedInstanceState.getString("albumId");
		if(!TextUtils.isEmpty(albumId))
		{
			initNLShareDialogPosition();
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mNLShareDialogPosition.setInitId(albumId); // 必须延迟设置
				}
			}, 500);
		}
		else {
			// With no saved album, the position dialog stays null and the default label is set
			// again.
			etPosition.isShowClear = false;
			etPosition.setText("存放在\"手机相册\"");
		}
	}

	@Override
	public boolean isFinishConfirem() {
		return true;
	}
}
