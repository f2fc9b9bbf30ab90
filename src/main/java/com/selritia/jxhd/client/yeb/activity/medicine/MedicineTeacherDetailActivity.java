/*
 * Shows a teacher every medication request of the current class for the date in the "ymd" extra.
 * onCreate reads the date and creates the inflater, then places one pull-to-refresh list page in a
 * ViewPager. It then wires a MedicineListListener to a ListViewHelper and binds. Each step uses
 * what the step before it created.
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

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

/**
 * 教师端-吃药详细列表页
 *
 */
public class MedicineTeacherDetailActivity extends BaseActivity {
	/**
	 * Holds the single list page; initData reads it back at index 0.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter vpa;
	private ViewPager viewPager;
	private ListViewHelper helper;
	private LayoutInflater inflater;

	private Activity activity;
	private String ymd;

	private MedicineListListener listListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_teacher_detail);
		activity = this;
		initView();
		initViewPager();
		initData();
		vpa.setFirstViewPage(true);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);

		Intent intent = getIntent();

		// Passed unchanged to MedicineListListener as the date filter for the class query.
		ymd = intent.getStringExtra("ymd");
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);

		listViews.add(inflater.inflate(
				R.layout.layout_listview_down_pull_refresh, null));

		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	private void initData() {

		listListener = new MedicineListListener(activity, ymd);
		helper = new ListViewHelper(this,
				R.layout.medicine_teacher_detail_item,
				(ListView) listViews.get(0), listListener);
		// Must come before bindData, because the listener's setItemView reads its rows through
		// lvHelp.
		listListener.lvHelp = helper;
		helper.setDivider(false);
		helper.bindData();

	}
}
