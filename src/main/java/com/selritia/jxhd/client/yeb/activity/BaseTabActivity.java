/*
 * Base for tab hosts. onCreate sends the user back to the main panel when UserInfoService.UserInfo
 * is null and adds the activity to ApplicationUtils.activities, which onDestroy reverses.
 * setContentView binds R.id.topbar to mNLTopbar. ThirdUtils is notified of each resume and pause
 * after the framework call.
 */
package com.selritia.jxhd.client.yeb.activity;

import android.app.TabActivity;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ThirdUtils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class BaseTabActivity extends TabActivity {
	public NLTopbar mNLTopbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (UserInfoService.UserInfo == null) {
			ApplicationUtils.beKilledReturnMainPanel();
		}
		ApplicationUtils.activities.add(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mNLTopbar = (NLTopbar) findViewById(R.id.topbar);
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
}
