/*
 * Shows one pull-to-refresh list of leave records in a single-page ViewPager, filled by
 * HolidayTeacherDetailListListener. The LeaveDate extra sets the date, and the optional flag extra
 * changes which records the listener fetches.
 */
package com.selritia.jxhd.client.yeb.activity.holiday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

public class HolidayTeacherDetaiActivity extends BaseActivity {

	private Activity activity;
	private ViewPager viewPager;

	private ViewPagerAdapter vpa;
	private ArrayList<View> listViews = new ArrayList<View>();
	private LayoutInflater inflater;

	private String LeaveDate;
	private ListViewHelper helper;
	private HolidayTeacherDetailListListener listener;
	/**
	 * getStringExtra returns null when the extra is absent, replacing this default. The listener
	 * tests the value with TextUtils.isEmpty, which treats null and empty alike.
	 */
	private String flag="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_teacher_detail);
		activity = this;

		initIntent();
		initView();
		initViewPager();
		// initData needs the list view created in initViewPager, and vpa must exist before
		// setFirstViewPage is called.
		initData();
		vpa.setFirstViewPage(true);
	}

	private void initIntent() {
		Intent intent = getIntent();
		LeaveDate = intent.getStringExtra("LeaveDate");
		flag = intent.getStringExtra("flag");
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews.add(inflater.inflate(
				R.layout.layout_listview_down_pull_refresh, null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	private void initData() {
		listener = new HolidayTeacherDetailListListener(activity, LeaveDate,flag);
		helper = new ListViewHelper(this,
				R.layout.holiday_teacher_detail_list_item, (ListView) listViews
						.get(0), listener);
		// Assigned before bindData because setItemView reads the helper's page data.
		listener.lvHelp = helper;
		helper.setDivider(false);
		helper.bindData();
	}

}
