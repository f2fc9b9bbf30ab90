/*
 * Receives images shared from other apps. It reads the intent's EXTRA_STREAM, either one Uri or a
 * list, and turns each Uri that resolves to a file path into an ImageItem, keeping at most nine.
 * If none can be read, it toasts a failure and closes. Otherwise a background thread sends the
 * list to AlbumAddPhotoActivity when a user is known and the state check passes, or to the login
 * screen with returnLogin set, and then closes.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.system.LoginActivity_1;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.system.StateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;

/**
 * <br>接收分享图片
 */
public class ReceiveShareImageActivity extends Activity{
	private ArrayList<ImageItem> imageSelected;
	private Bundle mBundle;
	private StateService service = new StateService();
	/** 下一个图片item的id，逐个递增 */
	private int id = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			mBundle=getIntent().getExtras();
			// UnCatchException is thrown here only to jump to the catch below, which toasts and
			// finishes.
			if (mBundle==null||mBundle.get("android.intent.extra.STREAM")==null) {
				throw new UnCatchException();
			}
			getSelectedImageList();
			if (imageSelected==null||imageSelected.isEmpty()) {
				throw new UnCatchException();
			}
			Utils.showProgressDialog(this,false);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Bundle bundle = new Bundle();
						bundle.putSerializable("imageSelected",imageSelected);
						bundle.putBoolean("fromReceiveShareImage", true);
						if (isInline()) {
							Utils.startActivity(ReceiveShareImageActivity.this,
									AlbumAddPhotoActivity.class, bundle);
						} else {
							// Without a known user and a passing state check, the same bundle goes
							// to login with returnLogin=true added.
							bundle.putBoolean("returnLogin", true);
							Utils.startActivity(ReceiveShareImageActivity.this,
									LoginActivity_1.class, bundle);
						}
					} catch (Exception ex) {
						Tools.printStackTrace(ReceiveShareImageActivity.this, ex);
					}finally {
						// Runs whether or not the launch threw, so the dialog is dismissed and
						// this pass-through screen closes.
						Utils.dismissProgressDialog(500);
						 finish();
					}
				}
			}).start();
		} catch (Exception ex) {
			Tools.printStackTrace(this, ex);
			ApplicationUtils.toastMakeTextLong("操作失败！");
			finish();
		}
	}
	
	private boolean isInline(){
		// Needs user info in memory or stored, and stateHttp returning true; the second stateHttp
		// call runs only when the first returns false.
		return (UserInfoService.UserInfo != null || UserInfo.readUserInfo() != null)
				&& (service.stateHttp() || service.stateHttp());
	}
	
	private void getSelectedImageList(){
		Tools.printBundle(mBundle);
		Object obj = mBundle.get("android.intent.extra.STREAM");
		if (obj instanceof Uri) {
			addImageItem((Uri)obj);
		}else if (obj instanceof ArrayList<?>) {
			ArrayList<Uri> uris = (ArrayList<Uri>) obj;
			int len = uris.size();
			for (int i = 0;i < len;i++) {
				addImageItem(uris.get(i));
				// The limit is checked after each add and counts only Uris that gave a path. For
				// example, 12 resolvable Uris keep the first 9, and exactly 9 also shows the
				// toast.
				if (imageSelected.size()>=9) {
					ApplicationUtils.toastMakeTextLong("一次最多分享9张！");
					break;
				}
			}
		}
	}
	
	private void addImageItem(Uri uri){
		if (imageSelected==null) {
			imageSelected = new ArrayList<ImageItem>();
		}
		String path = Tools.getFilePathByUri(uri);
		// Uris that give no path are skipped without using up an id.
		if (!TextUtils.isEmpty(path)) {
			ImageItem item = new ImageItem();
			item.imageId = "" + id++;
			item.imagePath = path;
			item.thumbnailPath = path;
			imageSelected.add(item);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied only when the SDK 4.0 check passes.
		if (ApplicationUtils.isSDK4_0_More()) {
			overridePendingTransition(R.anim.hold, R.anim.fade2);
		}
	}
}
