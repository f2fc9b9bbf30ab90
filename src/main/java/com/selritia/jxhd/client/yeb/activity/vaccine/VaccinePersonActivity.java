/*
 * Hosts the child's vaccination list in a one-page ViewPager and reloads it each time the screen
 * resumes. onCreate builds the top bar, inflates the pull-to-refresh list page and wraps it in the
 * pager adapter; onResume then creates a fresh VaccinePersionListListener and ListViewHelper over
 * that page. The top bar's button opens VaccineActivity.
 */
package com.selritia.jxhd.client.yeb.activity.vaccine;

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
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

public class VaccinePersonActivity extends BaseActivity {
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter vpa;
	private ListViewHelper vaccin;
	private VaccinePersionListListener Listener;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_persion);
		activity = this;
		initTopBar();
		// initView must run before initViewPager, which uses the inflater it creates.
		initView();
		initViewPager();
		vpa.setFirstViewPage(true);
	}


	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	private void initTopBar() {
		mNLTopbar.setSubmitListener(R.drawable.btn_more,
				new NLTopbar.OnSubmitListener() {

					@Override
					public void TbSubmit() {
						startActivity(new Intent(activity, VaccineActivity.class));
					}
				});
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
		// A new listener and helper are created on every resume, so returning from another screen
		// rebinds and refetches the list.
		Listener = new VaccinePersionListListener(activity);
		vaccin = new ListViewHelper(this, R.layout.vaccine_person_item,
				(ListView) listViews.get(0), Listener);
		// The listener reads rows through lvHelp, so it is linked before bindData starts loading.
		Listener.lvHelp = vaccin;
		vaccin.setDivider(false);
		vaccin.bindData();
	}
}
