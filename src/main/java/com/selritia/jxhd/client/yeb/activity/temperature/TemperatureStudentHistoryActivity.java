/*
 * Shows a child's temperature history as one pull-to-refresh list inside a ViewPager, loaded by a
 * ListViewHelper whose rows, data and clicks come from TemperatureStudentHistoryListListener. The
 * steps in onCreate run in order: the inflater from initView is used by initViewPager, whose list
 * view initTemperature then binds.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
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

public class TemperatureStudentHistoryActivity extends BaseActivity {

	private LayoutInflater inflater;
	/**
	 * Holds a single page; index 0 is the list view the helper drives.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private TemperatureStudentHistoryListListener listener;
	private ListViewHelper helper;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_student_history_list);
		activity = this;

		initView();
		initViewPager();
		initTemperature();

		// Called last, once the adapter exists and the list is already bound.
		vpa.setFirstViewPage(true);
	}

	private void initView() {
		// 获取布局器
		inflater = LayoutInflater.from(this);
	}

	private void initViewPager() {
		// 获取视图层
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 加载视图
		listViews.add(inflater.inflate(R.layout.layout_listview_down_pull_refresh, null));// 下拉刷新列表
		// 初始化与加载ViewPager
		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	private void initTemperature() {
		listener = new TemperatureStudentHistoryListListener(activity);
		// 初始化适配器并加载数据 listener 包括 setItemView，getPageData，点击事件
		helper = new ListViewHelper(this, R.layout.temperature_student_history_list_item, (ListView) listViews.get(0), listener);
		// The listener reads rows through the helper, so it gets the helper before bindData starts
		// loading.
		listener.lvHelp = helper;
		helper.setDivider(false);
		helper.bindData();
	}
}
