/*
 * Shows one child's history list for the category named by the intent's "type" extra. onCreate
 * reads the extras and inflates a single pull-to-refresh list page into a ViewPager. It then
 * builds a MedicineMasterHistoryListListener and a ListViewHelper around that list and starts
 * binding. The order matters: the inflater must exist before the page is inflated, and the page
 * must be in listViews before the helper takes listViews.get(0).
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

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

public class MedicineMasterHistoryActivity extends BaseActivity {

	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter vpa;
	private ViewPager viewPager;
	private ListViewHelper helper;
	long childrenId;
	String type;
	private LayoutInflater inflater;
	private MedicineMasterHistoryListListener listener;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_master_history_list);
		activity = this;
		initIntent();
		initView();
		initViewPager();
		initTemperature();
		vpa.setFirstViewPage(true);
	}

	private void initIntent() {
		// Defaults to 0 when the extra is missing.
		childrenId = getIntent().getLongExtra("childrenId", 0);
		// The listener calls equals on this value in both of its methods, so the extra must be
		// present.
		type = getIntent().getStringExtra("type");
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

	private void initTemperature() {
		listener = new MedicineMasterHistoryListListener(activity, childrenId,
				type);
		helper = new ListViewHelper(this,
				R.layout.medicine_master_history_list_item,
				(ListView) listViews.get(0), listener);
		// Must be set before bindData, because the listener's setItemView reads the loaded rows
		// through lvHelp.
		listener.lvHelp = helper;
		helper.setDivider(false);
		helper.bindData();
	}
}
