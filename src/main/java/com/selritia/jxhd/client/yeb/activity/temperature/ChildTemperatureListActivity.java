/*
 * Hosts the parent-side temperature list as the only page of a ViewPager, filled by a
 * ListViewHelper driven by TemperatureListListener with the "type" extra. onCreate runs in a fixed
 * order. The inflater must exist before initViewPager inflates the page, and that page must be in
 * listViews before initTemperature takes listViews.get(0) as its ListView. The top bar button
 * opens a dialog showing the temp_sense layout.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 体温中心家长端(home_child)
 */
public class ChildTemperatureListActivity extends BaseActivity {
	private LayoutInflater inflater;
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private ListViewHelper temperature;
	private TemperatureListListener temperatureListener;
	Activity activity = this;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_list);
		initIntent();
		initView();
		initViewPager();
		initTemperature();
		vpa.setFirstViewPage(true);
	}

	private void initIntent() {
		type = getIntent().getStringExtra("type");
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
	}

	/**
	 * ViewPager 适配器
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// This inflated layout is later cast to ListView, so its root must be a ListView.
		listViews.add(inflater.inflate(
				R.layout.layout_listview_down_pull_refresh, null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
		mNLTopbar.setTitle("体 温");
		mNLTopbar.setSubmitListener(R.drawable.topbar_temp_btn,
				new NLTopbar.OnSubmitListener() {
					
					@Override
					public void TbSubmit() {
						View layout = activity.getLayoutInflater().inflate(
								R.layout.temp_sense, null);
						AlertDialog myDialog = new AlertDialog.Builder(
								activity).create();
						// The content view is set on the dialog window after show(), which
						// replaces the default alert layout installed when the dialog is shown.
						myDialog.show();
						myDialog.getWindow().setContentView(layout);
					}
				});
	}

	/**
	 * 体温 列表
	 */
	private void initTemperature() {
		temperatureListener = new TemperatureListListener(activity, type);
		temperature = new ListViewHelper(this,
				R.layout.temperature_list_item, (ListView) listViews.get(0),
				temperatureListener);
		// The listener reaches the helper through lvHelp, so this link is set before bindData asks
		// for rows.
		temperatureListener.lvHelp = temperature;
		temperature.setDivider(false);
		temperature.bindData();
	}
}
