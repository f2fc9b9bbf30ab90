/*
 * Shows one pull-to-refresh list of leave records for the date passed as the LeaveDate extra,
 * inside a single-page ViewPager. HolidayParentDetailListListener answers page requests and fills
 * each row, and a ListViewHelper is bound to the inflated list view with that listener.
 */
package com.selritia.jxhd.client.yeb.activity.holiday;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.HolidayService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

public class HolidayParentDetailActivity extends BaseActivity {

	private Activity activity;
	private ViewPager viewPager;

	private ViewPagerAdapter vpa;
	private ArrayList<View> listViews = new ArrayList<View>();
	private LayoutInflater inflater;
	private HolidayService service = new HolidayService();
	private String LeaveDate;
	private ListViewHelper helper;
	private HolidayParentDetailListListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_parent_detail);
		activity = this;

		// The order matters here. initViewPager needs the inflater from initView, and initData
		// uses the list view that initViewPager put at index 0.
		initIntent();
		initTobBar();
		initView();
		initViewPager();
		initData();
		// vpa only exists after initViewPager, so this call has to stay after the init steps.
		vpa.setFirstViewPage(true);
	}

	private void initIntent() {
		LeaveDate = getIntent().getStringExtra("LeaveDate");

	}

	private void initTobBar() {
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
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
		listener = new HolidayParentDetailListListener(activity, LeaveDate);
		helper = new ListViewHelper(this,
				R.layout.holiday_parent_detail_list_item, (ListView) listViews
						.get(0), listener);
		// The listener's setItemView reads lvHelp, so it is wired here before bindData.
		listener.lvHelp = helper;
		helper.setDivider(false);
		helper.bindData();
	}
}
