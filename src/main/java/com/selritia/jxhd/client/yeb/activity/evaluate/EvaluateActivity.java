/*
 * Routes the user to an evaluation screen by user type, then closes itself. The type comes from
 * the user-info service: 40 opens the teacher grid and 60 opens the parent list.
 */
package com.selritia.jxhd.client.yeb.activity.evaluate;

import android.app.Activity;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;

/**
 * 家园点评入口，按用户类型跳转
 */
public class EvaluateActivity extends BaseActivity {

	Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_main);
		activity = this;
		initData();
	}

	private void initData()
	{
		//获取当前用户的类型
		int useType = UserInfoService.UserInfo.getUserType();
		
		//教师列表
		if (useType == 40)
		{
			Utils.startActivity(activity, EvaluateTeacherActivity.class);
		} 
		//家长端   所有孩子的点评信息
		else if (useType == 60)
		{
			Utils.startActivity(activity, EvaluateParentActivity.class);
		}
		// This runs on every path, so for any other type nothing opens and the user lands back on
		// the previous screen.
		finish();
		
	}

}
