/*
 * Hosts a Cordova web view that loads the "url" extra and registers itself in
 * ApplicationUtils.activities while alive. If no user is logged in, it first calls
 * beKilledReturnMainPanel. The back key steps back through web history and finishes the activity
 * once there is none; resume and pause are passed to ThirdUtils.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;

import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ThirdUtils;

import org.apache.cordova.DroidGap;

public class AppStoreActivity extends DroidGap {
	/**
	 * Set true at the start of onDestroy.
	 */
	protected boolean callOnDestroy=false;// 是否调用过onDestroy方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (UserInfoService.UserInfo == null) {
			ApplicationUtils.beKilledReturnMainPanel();
		}
		super.onCreate(savedInstanceState);
		ApplicationUtils.activities.add(this);
		// The launching intent must carry extras with a "url" string; with no extras, getExtras()
		// returns null and this line throws.
		super.loadUrl(this.getIntent().getExtras().getString("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (appView.canGoBack()) {
				appView.goBack();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	@Override
	public void onDestroy() {
		callOnDestroy=true;
		ApplicationUtils.activities.remove(this);
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		ThirdUtils.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		ThirdUtils.onPause(this);
	}
}
