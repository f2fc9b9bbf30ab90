/*
 * Shows the evaluation grid through a GridViewHelper driven by EvaluateTeacherListener. Pages hold
 * 50 items and pull-to-refresh is on.
 */
package com.selritia.jxhd.client.yeb.activity.evaluate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;

/**
 * 家园点评列表
 */
public class EvaluateTeacherActivity extends BaseActivity {

	Activity activity;
	private EvaluateTeacherListener gridViewListener;
	private GridViewHelper gHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_teacher);
		activity = this;
		initTobBar();
		initView();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTobBar()
	{
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
		
	}

	private void initView()
	{
		//家园点评表格数据方法类
		gridViewListener = new EvaluateTeacherListener(activity);
		//家园点评显示数据的表格控件类
		gHelper = new GridViewHelper(this, R.layout.evaluate_teacher_item, (GridView) findViewById(R.id.gridview) ,gridViewListener);
		//绑定数据
		gridViewListener.gridHelp = gHelper;
		gHelper.setShowNoData(true);
		gHelper.setPageSize(50);
		gHelper.setRefreshGridView(true, true);	//下拉刷新
		gHelper.bindData();
	}

}
