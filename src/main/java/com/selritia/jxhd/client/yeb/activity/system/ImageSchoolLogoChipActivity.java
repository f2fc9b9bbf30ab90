/*
 * Crops the image at the "path" extra with ClipImageLayout and uploads the cropped area as the
 * school logo. Tapping the upload button clips the bitmap, writes it to a fresh file from
 * ErrorHandler.createImageFile and uploads that path in the background behind a progress dialog.
 * On success it broadcasts code 6 and finishes. In onCreate, loadImagePath must run before
 * initClipLayout because setPicture reads imagePath, while initTopbar only registers a listener
 * that reads clipLayout at click time.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datasource.ImageUploader;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.cropimage.ClipImageLayout;

import java.util.ArrayList;

public class ImageSchoolLogoChipActivity extends BaseActivity {
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private NLTopbar topbar; // 标题栏
	private ClipImageLayout clipLayout;
	// 缓存的Key
	public String cacheKey = AppConfig.cachePrefix + "-" + AppSession.userId;
	private ImageUploader uploader = new ImageUploader();
	String dateString;
	private String imagePath;
	private void initClipLayout() {
		clipLayout = (ClipImageLayout) findViewById(R.id.id_chip_image);
		clipLayout.setPicture(imagePath);
		
	}
	private void initTopbar() {
		Button submitButton = (Button) findViewById(R.id.iv_topbar_submit_2);
		submitButton.setText("上传");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
	     android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    layoutParams.setMargins(5, 1, 20, 3);
	    submitButton.setLayoutParams(layoutParams);
	    submitButton.setBackgroundResource(R.drawable.btn_topbar_selector);
	    submitButton.setTextColor(Color.parseColor("#BDDC96"));
		topbar.addRightButton(submitButton, new NLTopbar.OnButtonClickListener() {
		public void onClick() {
			// The clipped bitmap is saved to a new file first, because uploadLogo and the uploader
			// take a file path rather than a bitmap.
			Bitmap bitmap =	clipLayout.clip();
			String param = ErrorHandler.createImageFile().getAbsolutePath();
       	 	Log.d("KKKKKKKKKKKKKKK",param);
       	 	DialogUtil.saveBitmap(param, bitmap);
       	 	uploadLogo(param);
		}});
	}
	/**
	 * Code 1 shows the failure toast. Code 2 returns result code 22 with dateString and finishes.
	 * Other codes are ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				DialogUtil.showToast("上传失败");
				break;
			case 2:
				DialogUtil.showToast("上传成功");
				Intent intent=new Intent();
				intent.putExtra("dateString", dateString);
				ImageSchoolLogoChipActivity.this.setResult(22, intent);
				ImageSchoolLogoChipActivity.this.finish();

			}
		}
	};
	private void uploadLogo(final String param) {
		DialogUtil.runInBackground(new Runnable(){
			public void run() 
			{
				DialogUtil.showProgress(ImageSchoolLogoChipActivity.this);
				try 
				{
					if(uploader.upload(AppSession.schoolId, param)){
						DialogUtil.showToast("上传成功");
						SchoolPageFragment_51.sendPanelBroadcast(ImageSchoolLogoChipActivity.this, 6);
						ImageSchoolLogoChipActivity.this.finish();
					}
					else DialogUtil.showToast("上传背景失败");
					
				}
				finally 
				{
					DialogUtil.dismissProgress();
				}
			}
		});
	}
	/**
	 * 加载传递参数
	 */
	protected void loadImagePath(){
		Bundle bundle = getIntent().getExtras();
		// Stays null when the extras carry no "path" key; with no extras at all, bundle is null
		// and this throws.
		imagePath = bundle.getString("path");		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_logo_upload_chip);
		topbar = (NLTopbar) findViewById(R.id.image_topbar);
		initTopbar();
		loadImagePath();
		initClipLayout();
		

	}

}
