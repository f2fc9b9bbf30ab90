/*
 * Shows the image at the "path" extra in a crop view and writes the chosen result back to the same
 * file. onCreate rejects a non-image path with a delayed error message; otherwise initView decodes
 * the bitmap. Each rotate click reruns initView, which on later calls turns mBitmap 90 degrees and
 * rebuilds the layout, and the first time the window gains focus a non-portrait image is turned
 * once automatically. Crop writes the selected area, save writes the whole turned bitmap, and
 * cancel returns 11.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.srop.CropImage;
import com.selritia.jxhd.client.yeb.util.ui.srop.CropImageView;

import java.io.FileOutputStream;

public class ImageCrop extends BaseActivity implements BaseActivity.SaveInstance {
	private CropImageView mImageView;
	private Bitmap mBitmap;
	private CropImage mCrop;
	private String path;
	/**
	 * Counts the 90-degree turns applied; saveAllBitmap uses it modulo 4 to tell whether the image
	 * is back at its first orientation.
	 */
	private int rotateaTimes = 0;
	/**
	 * Allows one retry in redoInitView and is cleared after initView succeeds.
	 */
	private boolean isError = false;
	private boolean isFirstWindowFocusChanged = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this);
		path = getIntent().getStringExtra("path");
		if (!Utils.isImageFile(path)) {
			// The message is posted with a one-second delay, so the toast and finish in
			// errorHandler run after onCreate returns.
			errorHandler.sendEmptyMessageDelayed(0, 1000);
		}else{
			initView();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Acts only on the first focus gain. The automatic turn goes through the rotate button, so
		// it counts in rotateaTimes like a user turn.
		if(isFirstWindowFocusChanged && hasFocus) {
			isFirstWindowFocusChanged = false;
			if(!Utils.isImagePortrait(path)) {
				findViewById(R.id.rotate).performClick();
			}
		}
	}
	private Handler errorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ApplicationUtils.toastMakeTextLong("图片格式错误，请重新操作！");
			// Uses the same code as cancel, so the caller sees a bad file as a cancel.
			setResult(11);
			finish();
		}
	};
	/**
	 * 初始化界面数据
	 * */
	private void initView() {
		try {
			// The first call decodes from disk; every later call is a rotate.
			if(mBitmap == null) {
				mBitmap = BitmapFactory.decodeFile(path);
			}else{
				rotateaTimes++;
		        Matrix m = new Matrix();
		        m.setRotate(90);
		        // The old bitmap is kept until the turned copy exists, and only then recycled.
		        Bitmap tempBitmap = mBitmap;
		        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
		        Utils.imageRecycled(tempBitmap);
			}
			// The layout, crop view and CropImage are rebuilt for the new bitmap on every call,
			// which drops any earlier crop selection.
			setContentView(R.layout.crop_view);
			Button cancel=(Button) findViewById(R.id.cancel);
			cancel.setText(getIntent().getStringExtra("againName"));
			mImageView = (CropImageView) findViewById(R.id.image);
			mImageView.setImageBitmap(mBitmap);
			mImageView.setImageBitmapResetBase(mBitmap, true);
			mCrop = new CropImage(this, mImageView);
	        mCrop.crop(mBitmap);
	        isError = false;
		} catch (Exception e) {
			Tools.printStackTrace("ImageCrop", e);
			// The first failure sets isError and retries initView once; a second failure in a row
			// shows a toast and finishes.
			redoInitView();
		}  catch (OutOfMemoryError e) {
			Utils.catchOutOfMemoryError(e);
			redoInitView();
	   	}
	}
	private void redoInitView() {
		if(isError) {
			ApplicationUtils.toastMakeTextLong("设备内存不足，请重新操作！");
			finish();
		}else{
			isError = true;
			initView();
		}
	}
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			setResult(11);
			finish();
		} else if (v.getId() == R.id.crop) {
			saveBitmap();
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.save) {
			saveAllBitmap();
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.rotate) {
			initView();
		}
	}
	public void saveBitmap() {
		Bitmap bmp = null;
		try {
	        // The cropped bitmap is written as JPEG at quality 100 over the source path. On
	        // failure the error is logged and the crop recycled, and onClick still returns
	        // RESULT_OK.
	        bmp = mCrop.cropAndSave(mBitmap);
			FileOutputStream fileOutputStream = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			Log.e("ObtainPicturesCall", e.getMessage(), e);
			Utils.imageRecycled(bmp);
		}
	}
	public void saveAllBitmap() {
		// Example: four rotate clicks leave rotateaTimes at 4, and 4 % 4 is 0, so the file is
		// untouched; after one or three clicks the turned bitmap is written.
		if(rotateaTimes % 4 != 0) {
			try {
				Bitmap bmp = mBitmap;
				FileOutputStream fileOutputStream = new FileOutputStream(path);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (Exception e) {
				Log.e("ObtainPicturesCall", e.getMessage(), e);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Each release is guarded because initView never runs when the path was not an image.
		if (mImageView != null) {
		        mImageView.clear();
		}
		if (mCrop != null) {
	        mCrop.clear();
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
	        mBitmap.recycle();
	    }
		super.onDestroy();
	}
	@Override
	public void saveInstanceState(Bundle savedInstanceState) {}
	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {}
}
