/*
 * Vaccine list screen: a ViewPager with a single pull-to-refresh ListView, filled by
 * ListViewHelper using VaccineListListener. The onCreate order matters: initView creates the
 * inflater that initViewPager uses to build the list view, and initData binds that view.
 */
package com.selritia.jxhd.client.yeb.activity.vaccine;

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

public class VaccineActivity extends BaseActivity {

	private VaccineListListener Listener;	

	private LayoutInflater inflater;
	Activity activity;
	private ViewPagerAdapter vpa;
	private ViewPager viewPager;
	private ListViewHelper listViewHelper;
	private ArrayList<View> listViews = new ArrayList<View>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine);
		activity = this;
		// The inflater must exist before initViewPager inflates the list layout.
		initView();
		initViewPager();
		initData();
		// Called only after initViewPager has created the adapter.
		vpa.setFirstViewPage(true);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		mNLTopbar.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews.add(inflater.inflate(R.layout.layout_listview_down_pull_refresh, null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	private void initData() {
		Listener = new VaccineListListener(activity);
		listViewHelper = new ListViewHelper(this, R.layout.vaccine_item, (ListView) listViews.get(0), Listener);
		// The listener reads rows through lvHelp, so the helper is assigned before bindData fills
		// the list.
		Listener.lvHelp=listViewHelper;
		listViewHelper.setDivider(false);
		listViewHelper.bindData();
	}

}
