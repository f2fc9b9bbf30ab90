/*
 * Gives an ActivityGroup the same base lifecycle as BaseActivity. onCreate sends the user back to
 * the main panel when UserInfoService.UserInfo is null and adds the group to
 * ApplicationUtils.activities, which onDestroy undoes. ThirdUtils is notified after each resume
 * and pause. On Android 4.0 and later, the theme resource id captured in onApplyThemeResource is
 * passed to Tools.activityFinishAnimation after finish.
 */
package com.selritia.jxhd.client.yeb.activity;

import android.app.ActivityGroup;
import android.content.res.Resources;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ThirdUtils;
import com.selritia.jxhd.client.yeb.util.Tools;

public class BaseActivityGroup extends ActivityGroup {
	private int animationResid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (UserInfoService.UserInfo == null) {
			ApplicationUtils.beKilledReturnMainPanel();
		}
		ApplicationUtils.activities.add(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		ApplicationUtils.activities.remove(this);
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

	/**
	 * 接口方法:sdk大于4以上使用
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		if (ApplicationUtils.isSDK4_0_More()) {
			animationResid = resid;
		}
	}

	/**
	 * 接口方法:sdk大于4以上返回动画
	 */
	@Override
	public void finish() {
		super.finish();
		if (ApplicationUtils.isSDK4_0_More()) {
			Tools.activityFinishAnimation(this, animationResid);
		}
	}

}
