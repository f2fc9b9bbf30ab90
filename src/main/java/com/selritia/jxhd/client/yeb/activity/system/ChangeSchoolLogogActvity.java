/*
 * Lets the user pick a school logo from the camera or the album through ImagePicker. The picked
 * file then either goes to ImageSchoolLogoChipActivity for cropping, or a returned bitmap is saved
 * to a new file and uploaded here. The click handlers record which layout was tapped and start the
 * picker, and onActivityResult routes on the request code. Picker state is carried through the
 * saveState and restoreState callbacks registered in onCreate.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datasource.ImageUploader;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ImagePicker;

public class ChangeSchoolLogogActvity extends BaseActivity implements BaseActivity.ActivityStateCallback {
	/**
	 * <b>变量说明</b><br>
     * <b>activity</b>：当前activity<br>
     * <b>selectedViewId</b>：界面上选择的方式id （相册/相机 取值layout id）<br>
     */
	private int selectedViewId = 0;
	private RelativeLayout cameraLayout;
	private RelativeLayout albumLayout;
	private Activity activity;
	private ImagePicker imagePicker = new ImagePicker(this);
	private Bitmap logoBitmap;
	private ImageUploader uploader = new ImageUploader();
	
	/**
	 * 上传相片
	 */
	private void uploadLogo(final String param) {
		// The progress dialog is opened inside the runnable and closed in finally, so it goes away
		// whether upload returns false or throws.
		DialogUtil.runInBackground(new Runnable(){
			public void run() 
			{
				DialogUtil.showProgress(activity);
				try 
				{
					if(uploader.upload(AppSession.schoolId, param)){
						DialogUtil.showToast("操作成功");
						SchoolPageFragment_51.sendPanelBroadcast(activity, 6);
						ChangeSchoolLogogActvity.this.finish();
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
	 * <b>Description:</b>(初始化控件)<br>
     */
	private void initViews(){
		albumLayout = (RelativeLayout)findViewById(R.id.rl_xiangche);
		cameraLayout = (RelativeLayout)findViewById(R.id.rl_paizhao);
		cameraLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The tapped layout's id is kept for the request-code-2 branch, which saves and
				// uploads only when it matches one of the two layouts; while it is still 0,
				// nothing is uploaded.
				selectedViewId = cameraLayout.getId();
				imagePicker.openCamera();
			}
		});
		
		albumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedViewId = albumLayout.getId();
				imagePicker.openAlbum();
			}
		});
	}
	
	@Override
	public void restoreState(Bundle savedInstanceState) {
		imagePicker.restoreState(savedInstanceState);
	}
	@Override
	public void saveState(Bundle savedInstanceState) {
		imagePicker.saveState(savedInstanceState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// When isRestoreInstanceState is set, this one result is treated as RESULT_OK whatever code
			// came back. The flag is then cleared, so later results use their real code.
			if (isRestoreInstanceState) {
				isRestoreInstanceState = false;
				resultCode = RESULT_OK;
			}
			if (resultCode == RESULT_OK) {
				if (requestCode == 1) {
					// Code 1 reads the picker's outputFile as it stands and ignores data, while
					// code 3 first passes data to handleResult. Both put the path under the key
					// "path", which ImageSchoolLogoChipActivity.loadImagePath reads.
					String path =  imagePicker.outputFile.getAbsolutePath();
					Bundle bundle = new Bundle();
					bundle.putString("path", path);
					DialogUtil.startActivity(ChangeSchoolLogogActvity.this, ImageSchoolLogoChipActivity.class, bundle);
					imagePicker.reset();
					finish();
				} else if (requestCode == 3) {
		           	imagePicker.handleResult(data);
		           	String path =  imagePicker.outputFile.getAbsolutePath();
		    		Bundle bundle = new Bundle();
		    		bundle.putString("path", path);
		    		DialogUtil.startActivity(ChangeSchoolLogogActvity.this, ImageSchoolLogoChipActivity.class, bundle);
		    		imagePicker.reset();
		    		finish();          
		        } else if (requestCode == 2) {
		        	 Bitmap bitmap = logoBitmap;
		        	 
		        	 // A null data intent throws here and ends in the catch below; a missing extra
		        	 // skips both the save and the upload.
		        	 logoBitmap = (Bitmap) data.getParcelableExtra("data");
		             if (logoBitmap != null) {
		            	 String path = ErrorHandler.createImageFile().getAbsolutePath();
		            	 Log.d("KKKKKKKKKKKKKKK",path);
		            	 if(selectedViewId == albumLayout.getId() || selectedViewId == cameraLayout.getId()){
		            		 DialogUtil.saveBitmap(path, logoBitmap);
		                     uploadLogo(path);
		            	 }
		            	 
		             }
		         }
			}
		}
		catch(Exception e){
			// Any exception from the branches above, including starting the crop activity, goes to
			// ErrorHandler.handleError instead of propagating.
			ErrorHandler.handleError(this, e);
		}	
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Passes this activity as the ActivityStateCallback, whose saveState and restoreState
		// forward to imagePicker; here it takes the place of a direct super.onCreate call.
		createWithStateCallback(savedInstanceState, this);
		setContentView(R.layout.change_school_logo_activity);
		activity = this;
		initViews();
		
	}
}
