/*
 * Shows the holiday history of one user as a pull-to-refresh list on the only page of a ViewPager.
 * onCreate reads the user id from the intent and inflates the list page. It then wraps that page
 * in a ViewPagerAdapter and builds a HolidayHistoryListListener and a ListViewHelper over it,
 * which loads the data. Steps run in a fixed order: the inflater must exist before the page is
 * inflated, and the page must exist before the helper takes it.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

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

public class HolidayHistoryActivity extends BaseActivity {

	private Activity activity;
	private LayoutInflater inflater; // 动态布局映射
	private ViewPager viewPager; // 页卡内容
	private ArrayList<View> listViews = new ArrayList<View>(); // Tab页面列表

	private ViewPagerAdapter vpa;

	private HolidayHistoryListListener listener;
	private ListViewHelper helper;

	long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_master_history_list);

		activity = this;
		initIntent();

		initView();
		initViewPager();

		// Must come after initViewPager, because it reads listViews.get(0), and the list is empty
		// before then.
		initTemperature();

		vpa.setFirstViewPage(true);
	}

	private void initIntent() {
		// Defaults to 0 when the launching intent has no "userId" extra; that 0 is passed on to
		// the service query unchanged.
		userId = getIntent().getLongExtra("userId", 0);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// Only one page is ever added, so index 0 in initTemperature is this list view.
		listViews.add(inflater.inflate(
				R.layout.layout_listview_down_pull_refresh, null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	// 初始化Listener
	private void initTemperature() {

		listener = new HolidayHistoryListListener(activity, userId);

		helper = new ListViewHelper(this,
				R.layout.medicine_master_history_list_item,
				(ListView) listViews.get(0), listener);
		// Assigned before bindData so that setItemView can reach the loaded rows through the
		// helper once binding starts.
		listener.lvHelp = helper;

		helper.setDivider(false);
		helper.bindData();
	}
}
