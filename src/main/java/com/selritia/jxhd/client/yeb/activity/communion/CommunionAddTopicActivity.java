/*
 * Collects a title, content and at most one picture, then posts them through
 * CommunionService.addTopic on a worker thread. The picture field is the only record of the chosen
 * file: setPicture keeps the add image and the delete button in step with it, and issue sends
 * whatever it holds, null meaning no picture. ObtainPicturesCall handles picking or shooting the
 * picture and reports back through onActivityResult.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.io.File;
import java.io.Serializable;

/**
 * 发表话题: title, content and one optional picture, posted to the group named by the "channelId"
 * extra (none: the topic square). Result 11 tells the opening screen to reload.
 */
public class CommunionAddTopicActivity extends BaseActivity implements TopBar.IssueListener, View.OnClickListener {

	private CommunionService service = new CommunionService();
	private EditText etTitle;
	private EditText etContent;
	private ImageView ivAdd;
	private ImageView ivDelete;
	private ObtainPicturesCall obtainPicturesCall;
	private File picture;
	/**
	 * 0 when no channelId extra came; sent to addTopic as it is.
	 */
	private long channelId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communion_topic_add);
		TopBar topBar = new TopBar(this);
		topBar.bindData("新话题");
		topBar.setIssueListener("发布", this);
		Serializable id = getIntent().getSerializableExtra("channelId");
		// When present, the extra must be a Long; the cast from Serializable fails for any other
		// type.
		channelId = id == null ? 0 : (Long) id;
		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		ivAdd.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		obtainPicturesCall = new ObtainPicturesCall(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both images: delete clears the picture; the add image opens the
		// chooser when there is no picture and the viewer when there is one.
		if (v.getId() == R.id.iv_delete) {
			setPicture(null);
		} else if (picture == null) {
			obtainPicturesCall.showAlertDialog();
		} else {
			Utils.lookViewImage(this, picture.getPath(), 0);
		}
	}

	private void setPicture(File file) {
		picture = file;
		if (file == null) {
			ivAdd.setImageResource(R.drawable.secondhand_upload_photos);
		} else {
			// The preview bitmap is decoded from the file's path.
			ivAdd.setImageBitmap(Utils.getBitmapFormFile(file.getPath()));
		}
		ivDelete.setVisibility(file == null ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to ObtainPicturesCall first so it can carry on its own steps; only a
		// successful PHOTORESOULT with a file changes the picture.
		obtainPicturesCall.handleActivityForResult(requestCode, resultCode, data);
		if (requestCode == ObtainPicturesCall.PHOTORESOULT && resultCode == RESULT_OK && obtainPicturesCall.mFilePictures != null) {
			setPicture(obtainPicturesCall.mFilePictures);
		}
	}

	@Override
	public void issue() {
		// Short-circuits: when the title is empty its message is shown and the content is not
		// checked.
		if (Tools.isEmpty(etTitle, "标题必填") || Tools.isEmpty(etContent, "内容必填")) {
			return;
		}
		// Text is read on the UI thread before the worker starts.
		final String title = Tools.getText(etTitle);
		final String content = Tools.getText(etContent);
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				final boolean result = service.addTopic(picture, title, content, channelId);
				// Dismissed before the result is shown, whether the post succeeded or failed.
				Utils.dismissProgressDialog();
				runOnUiThread(new Runnable() {
					public void run() {
						if (result) {
							MyApp.toastMakeTextLong("发布成功！");
							// Result 11 is set only on success; after a failure the screen stays
							// open with the input intact.
							setResult(11);
							finish();
						} else {
							MyApp.toastMakeTextLong("发布失败!");
						}
					}
				});
			}
		}).start();
	}
}
