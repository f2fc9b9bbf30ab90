/*
 * Lets the user upload one video with a title, description, sharing targets and storage album,
 * then reports the outcome to the caller. initData reads the video path and the defaults from
 * intent extras, shows a thumbnail, and lets a tap play the file in another app. The permission
 * and position fields open NLShareDialogs that are created on first use and kept in fields.
 * TbSubmit checks the title, then a worker thread builds the parameter map from whichever dialogs
 * exist and uploads the single file.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLShareDialog;
import com.selritia.jxhd.client.yeb.util.SystemUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

public class AlbumAddVideoActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener, NLTopbar.OnFinishConfiremListener, BaseActivity.SaveInstance {

	private boolean isFromReceiveShareImage; // 是否来自其它应用程序分享图片
	private int type;
	private long activityId;
	private String shareName;

	private NLEditText etTitle, etContent, etPosition, etPermission;
	private ImageView imgVideo;
	private NLShareDialog mNLShareDialog, mNLShareDialogPosition;

	private File videoFile;
	private AlbumService service = new AlbumService();
	private SystemUtils systemUtils = new SystemUtils(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initWidget must run before the event wiring and initData, because both use the views it
		// finds. Passing this makes the activity the SaveInstance callback.
		super.onCreate(savedInstanceState, this);
		initView();
		initWidget();
		initWidgetEvent();
		initData();
	}

	private void initView() {
		setContentView(R.layout.album_upload_video);
		mNLTopbar.setSubmitListener("提交", this);
	}

	private void initWidget() {
		etTitle = (NLEditText) findViewById(R.id.etTitle);
		etContent = (NLEditText) findViewById(R.id.etContent);
		etPermission = (NLEditText) findViewById(R.id.etPermission);
		etPosition = (NLEditText) findViewById(R.id.etPosition);
		imgVideo = (ImageView) findViewById(R.id.img_video_thumbnail);
	}

	private void initWidgetEvent() {
		etPermission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new dialog starts from the type 5 preset. A reused dialog is cleared when the
				// user has emptied the field, so reopening it does not bring back old targets.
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
				1);
		// Because activityId is preselected here, TbSubmit's own ActivityIds fallback applies only
		// while this dialog is null.
		if (type == 5) {
			mNLShareDialog.setInitId(String.valueOf(activityId));
		}
		mNLShareDialog.setOnResultListener(new NLShareDialog.OnResultListener() {
			public void doResult() {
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
		// Missing extras give -1 for both type and activityId. An activityId of -1 is the value
		// TbSubmit treats as not passed.
		type = getIntent().getIntExtra("type", -1);
		activityId = getIntent().getLongExtra("activityId", -1);
		shareName = getIntent().getStringExtra("shareName");

		String videoPath = getIntent().getStringExtra("videoPath");
		// Without a path there is nothing to upload, so the screen closes at once. The return
		// stops the thumbnail and click handler from being set up with no file.
		if (TextUtils.isEmpty(videoPath)) {
			Utils.showToast("对不起，出错了...");
			finish();
			return;
		}
		videoFile = new File(videoPath);

		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
		imgVideo.setImageBitmap(bitmap);
		imgVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Log.i("AAA", "本地播放videoFile:" + videoFile.getAbsolutePath());
					Uri uri = Uri.fromFile(videoFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/*");
					startActivity(intent);
				} catch (Exception e) {
					Utils.showToast("请下载视频播放器");
				}
			}
		});

		etTitle.setText(Tools.getLocalDate());
		etPosition.isShowClear = false;
		etPosition.setText("存放在\"手机相册\"");
		if (type == 5 && !TextUtils.isEmpty(shareName))
			etPermission.setText("分享到\"" + shareName + "\"");
	}

	@Override
	public void TbSubmit() {
		// Only the title is checked here, because the single file was already fixed in initData;
		// the photo screen also checks its image list.
		if (Tools.isEmptyShowHint(etTitle))
			return;

		final long beginTime = System.currentTimeMillis();
		Utils.showProgressDialog(AlbumAddVideoActivity.this);
		new Thread(new Runnable() {
			public void run() {
				try {
					HashMap<String, Object> map = NLShareDialog
							.getValue(mNLShareDialog);
					// Type 5 fallback: when the share dialog was never created and an activityId
					// was passed, the preset activity is sent directly.
					if (AlbumAddVideoActivity.this.type == 5
							&& mNLShareDialog == null
							&& AlbumAddVideoActivity.this.activityId != -1)
						map.put("ActivityIds", String.valueOf(activityId));
					if (mNLShareDialogPosition != null)
						map.put("AlbumId",
								mNLShareDialogPosition.getShareIdByType(5));
					else
						map.put("AlbumId", 0);
					HashSet<File> files = new HashSet<File>();
					files.add(videoFile);

					if (files.isEmpty()) {
						ApplicationUtils.toastMakeTextLong("视频文件出错,请重新添加!");
						return;
					}

					boolean result = service.updateNew(files, 0,
							etTitle.getText(), etContent.getText(), map, 2);

					// Pads the wait to two seconds from beginTime; for example, an upload of 500
					// ms is followed by a 1500 ms sleep.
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
						// The caller is told to refresh through refreshClass only when the share
						// dialog exists and reports a class target.
						if (AlbumAddVideoActivity.this.mNLShareDialog != null
								&& AlbumAddVideoActivity.this.mNLShareDialog
										.isShareToClass()) {
							mIntent.putExtra("refreshClass", true);
							AlbumAddVideoActivity.this.setResult(
									Activity.RESULT_OK, mIntent);
						} else
							setResult(Activity.RESULT_OK, mIntent);
						systemUtils.cleanCache();
						finish();
					}
				} catch (Exception e) {
					Tools.printStackTrace(AlbumAddVideoActivity.this, e);
				} finally {
					// finally closes the progress dialog in every case: on failure, on an
					// exception, and on the early return.
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	AlertDialog dialog;
	ProgressBar pb_upload;
	TextView tv_upload;

	@Override
	public void saveInstanceState(Bundle outState) {
		// 保存遗失的资料
		outState.putString("title", etTitle.getText());
		outState.putString("content", etContent.getText());
		// Selections are stored only for dialogs that were built. videoFile is not saved here,
		// because initData reads it from the intent again.
		if (mNLShareDialog != null)
			outState.putString("allSharedIds", mNLShareDialog.getShareIdByType(-1));
		if (mNLShareDialogPosition != null)
			outState.putString("albumId", mNLShareDialogPosition.getShareIdByType(5));
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		// 恢复遗失的资料
		etTitle.setText(savedInstanceState.getString("title"));
		etContent.setText(savedInstanceState.getString("content"));
		final String sharedIds = savedInstanceState.getString("allSharedIds");
		// A stored id string means the share dialog existed, so it is rebuilt and its selection is
		// applied 500 ms later on the UI thread.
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
		else{
			// With no saved album, the position dialog stays null, so the default label is
			// restored and TbSubmit will send AlbumId 0.
			etPosition.isShowClear = false;
			etPosition.setText("存放在\"手机相册\"");
		}
	}
	
	@Override
	public boolean isFinishConfirem() {
		return true;
	}
}
