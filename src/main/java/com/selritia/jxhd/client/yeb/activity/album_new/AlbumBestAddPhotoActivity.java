/*
 * Publishing screen for a "my best" entry. It receives chosen images through the Intent, shows
 * them in a photo grid, and on the top-bar publish button creates an album and passes the images
 * to FileUploader on a worker thread. onCreate must bind views before readIntentExtras, which
 * fills the grid. Success returns through the handler as message 2, which shows a dialog,
 * broadcasts publish_mybest and closes the screen. A missing album id shows a failure toast
 * instead.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumApiConfig;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ToastUtil;
import com.selritia.jxhd.client.yeb.util.fileupload.FileUploader;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;
import com.selritia.jxhd.client.yeb.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 创建我最棒界面
 */
public class AlbumBestAddPhotoActivity extends BaseActivity implements
		NLTopbar.TopbarClickListener {
	private EmojiconEditText contentEdit;
	private NLMutilImageView photoGrid;

	private MyApp app;
	private TransferService transferService;

	private AlbumWebApi albumApi = new AlbumWebApi();

	/**
	 * Taken from the Intent and passed as createAlbum's first two arguments; the worker thread's
	 * locals of the same names come from AppSession.
	 */
	private String dbId;
	private String userId;

	private void initContentView() {
		setContentView(R.layout.album_best_add_photo_activity);
		topbar.setRightButton("发布", this);
	}

	private void bindViews() {
		contentEdit = (EmojiconEditText) findViewById(R.id.etContent);
		photoGrid = (NLMutilImageView) findViewById(R.id.miv);
	}

	private void initListeners() {

	}

	@SuppressWarnings("unchecked")
	private void readIntentExtras() {
		// Raw cast: the grid receives whatever list the caller serialized under "imageSelected".
		ArrayList imageSelected = (ArrayList) getIntent()
				.getSerializableExtra("imageSelected");
		photoGrid.setPhotoList(imageSelected);
		dbId = getIntent().getStringExtra("dbId");
		userId = getIntent().getStringExtra("userId");
	}

	private void initServices() {
		app = MyApp.getInstance();
		transferService = app.getTransferService();
	}

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				DialogUtil.showMessage(AlbumBestAddPhotoActivity.this, "创建我最棒成功!");
				Intent intent = new Intent();
				intent.setAction("publish_mybest");
				sendBroadcast(intent);
				finish();
			}
		}
	};

	@Override
	public void onClick() {
		// Validation runs on the main thread before any dialog or thread is started.
		if (photoGrid.isPhotoListEmpty()) {
			ToastUtil.show("请选择图片!");
			return;
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			ToastUtil.show("请输入相册描述!");
			return;
		}
		// The progress dialog is dismissed in the worker's finally on every path, including the
		// failure return.
		DialogUtil.showProgress(this);
		final long startTime = System.currentTimeMillis();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String appid = AppConfig.ALBUM_GLOBAL_DVID + "";
					String userId = AppSession.user.getUserId() + "";
					String dbId = AppSession.dbId + "";
					String orgId = AppSession.schoolId + "";
					// Files are collected on the worker thread and kept in the selectedFiles field
					// for the upload call.
					selectedFiles = photoGrid.getSelectedFiles(true);
					String content = contentEdit.getText().toString();
					try {
						// The encoded text goes to createAlbum; the upload receives the raw
						// description.
						content = URLEncoder.encode(
								contentEdit.getText().toString(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String resultAlbumid = albumApi.createAlbum(
							AlbumBestAddPhotoActivity.this.dbId,
							AlbumBestAddPhotoActivity.this.userId, appid, orgId,
							appid, userId, content);

					if (null != resultAlbumid && !resultAlbumid.equals("")) {
						FileUploader.uploadImages(selectedFiles,
								org.zenbenia.framework.Config.host("http://album.example/api/mobile/uploadSingleFile"),
								appid, userId, resultAlbumid,
								AlbumApiConfig.UPLOAD_METHOD,
								contentEdit.getText().toString(), transferService);
					} else {
						// Posted to the main thread to show the toast; the return skips the
						// success message.
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show("创建我最棒失败!");
							}
						});
						return;
					}

					long endTime = System.currentTimeMillis();

					// Keeps the run at about one second: 400 ms of work gives a 600 ms delay, and
					// a negative value runs at once.
					handler.sendEmptyMessageDelayed(2,
							1000 - (endTime - startTime));
				} catch (Exception e) {
					ErrorHandler.handle(AlbumBestAddPhotoActivity.this, e);
				} finally {
					DialogUtil.dismiss();
				}
			}
		}).start();
	}

	HashSet<File> selectedFiles;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed on to the photo grid with its request and result codes.
		photoGrid.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		bindViews();
		initListeners();
		readIntentExtras();
		initServices();
	}
}
