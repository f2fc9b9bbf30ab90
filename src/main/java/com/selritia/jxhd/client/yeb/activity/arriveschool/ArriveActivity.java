/*
 * Sends the user to the arrival/departure screen that matches their user type and then closes
 * itself. Type 40 (teacher) opens ArriveTeacherActivity, and type 60 (parent) opens
 * ArriveParentActivity.
 */
package com.selritia.jxhd.client.yeb.activity.arriveschool;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;

/**
 * 到离校
 */

public class ArriveActivity extends BaseActivity {
	TextView txt_data1;
	TextView txt_data2;
	TextView txt_data3;
	TextView txt_data4;
	LayoutInflater inflater;
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrive_main);
		inflater = LayoutInflater.from(this);
		activity = this;
		initData();
	}

	private void initData() {
		int useType = UserInfoService.UserInfo.getUserType();
		if (useType == 40)// 老师
		{
			Utils.startActivity(activity, ArriveTeacherActivity.class);
		} else if (useType == 60) // 家长
		{
			Utils.startActivity(activity, ArriveParentActivity.class);
		}
		// Runs for every user type, so this screen never stays open. For a type other than 40 or
		// 60 nothing new is opened, and the user simply goes back to the previous screen.
		finish();
	}
}
