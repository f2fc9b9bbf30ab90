/*
 * Previews one image whose path comes in the "path" extra and uploads it as the school logo when
 * the topbar's upload button is tapped. selectedPaths holds the path to upload:
 * loadImageFromIntent seeds it, and onActivityResult replaces it with the first item from the
 * NLMutilImageView picker. The upload runs through DialogUtil.runInBackground behind a progress
 * dialog. On success it broadcasts code 6 and finishes. onCreate finds topbar before initTopbar
 * and imageView before loadImageFromIntent.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.datasource.ImageUploader;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ImagePicker;
import com.selritia.jxhd.client.yeb.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;

public class ImageSchoolLogoActivity extends BaseActivity {
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private NLTopbar topbar; // 标题栏
	private NLMutilImageView imageView;
	// 缓存的Key
	public String cacheKey = AppConfig.cachePrefix + "-" + AppSession.userId;
	private ImageUploader uploader = new ImageUploader();
	String dateString;
	private void initImageView() {
		imageView = (NLMutilImageView) findViewById(R.id.miv);		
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
			// Only the first entry is uploaded; onActivityResult keeps the list to at most one
			// replaced path.
			uploadLogo(selectedPaths.get(0));
		}});
	}
	/**
	 * Code 1 shows the failure toast. Code 2 returns result code 22 with dateString in the intent
	 * and finishes. Other codes do nothing.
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
				ImageSchoolLogoActivity.this.setResult(22, intent);
				ImageSchoolLogoActivity.this.finish();

			}
		}
	};
	/**
	 * 上传相片
	 */
	private void uploadLogo(final String param) {
		DialogUtil.runInBackground(new Runnable(){
			public void run() 
			{
				DialogUtil.showProgress(ImageSchoolLogoActivity.this);
				try 
				{
					if(uploader.upload(AppSession.schoolId, param)){
						DialogUtil.showToast("上传成功");
						SchoolPageFragment_51.sendPanelBroadcast(ImageSchoolLogoActivity.this, 6);
						ImageSchoolLogoActivity.this.finish();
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
	protected void loadImageFromIntent(){
		Bundle bundle = getIntent().getExtras();
		// The caller must supply extras with "path"; with no extras, bundle is null and this call
		// throws.
		String path = bundle.getString("path");
		selectedPaths.add(path );
		
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		ImageItem item = new ImageItem();
		item.imagePath = path;
		items.add(item);
		imageView.setPhotoList(items);
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (imageView != null) {
			imageView.handleActivityResult(requestCode, resultCode, data);
			
			// 图片路径赋给selectedPaths
			ImagePicker picker = imageView.getValues();
        	// When the picker returned no items, the previous path stays selected.
        	if(!picker.items.isEmpty()){
        		String path = picker.items.get(0).imagePath;
        		selectedPaths.clear();
        		selectedPaths.add(path);
        	}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_logo_upload);
		topbar = (NLTopbar) findViewById(R.id.image_topbar);
		initTopbar();
		initImageView();
		loadImageFromIntent();

	}

}
