/*
 * Shows the person statistics layout: onCreate sets the content view, keeps the activity as its
 * context, then runs view setup, listener setup and data loading in that order.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import android.content.Context;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;

public class PersonStatisticsParentActivity extends BaseActivity
{
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_statistics_activity);
		context = this;

		initViews();
		initListeners();
		loadData();
	}

	private void loadData()
	{
	}

	private void initViews()
	{

	}

	private void initListeners()
	{

	}
}
