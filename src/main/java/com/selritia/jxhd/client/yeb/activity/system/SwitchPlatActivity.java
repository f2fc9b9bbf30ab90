/*
 * Shows a list of platforms for the user to switch to. The platforms arrive as a JSON array in the
 * "plats" extra, together with the username and password. A single-page ViewPager holds one list
 * view, whose rows and clicks are handled by SwitchPlatListListener through a ListViewHelper.
 * initIntent and initViewPager must run before initData, which needs both the parsed plats and the
 * inflated list view.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.Plat;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 切换平台
 */
public class SwitchPlatActivity extends BaseActivity {
	/**
	 * Holds the pager's pages. Only one list page is ever added, and initData reads it back as
	 * index 0.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPager viewPager;
	private ViewPagerAdapter vpa; // 数据适配器
	private LayoutInflater inflater;
	private ArrayList<Plat> plats = new ArrayList<Plat>();

	private ListViewHelper helper;
	private SwitchPlatListListener listener;
	private Activity activity;
	private String mUsername;
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_platform);

		activity = this;
		initIntent();
		initView();
		initViewPager();
		initData();
		
		// Runs after the adapter is created in initViewPager.
		vpa.setFirstViewPage(true);
	}

	@SuppressWarnings("unchecked")
	private void initIntent() {
		String platsJson = getIntent().getStringExtra("plats");
		// fastjson parses the extra into Plat objects. The cast relies on the list being an
		// ArrayList.
		plats = (ArrayList<Plat>) JSON.parseArray(platsJson, Plat.class);
		mUsername = getIntent().getStringExtra("mUsername");
		mPassword = getIntent().getStringExtra("mPassword");
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews
				.add(inflater.inflate(R.layout.layout_listview_down_pull_refresh,null));
		// 创建数据适配器
		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	private void initData() {
		listener = new SwitchPlatListListener(activity, plats,mUsername,mPassword);
		
		// 初始化  lvHelp
		helper = new ListViewHelper(this,
				R.layout.switch_plat_list_item,
				(ListView) listViews.get(0),
				listener);

		// 传递listener的 lvHelp 属性
		listener.lvHelp = helper;
		helper.setDivider(false);
		helper.bindData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards only the request and result codes, not the data intent, so the listener can
		// react to an activity it started.
		listener.onActivityResult(requestCode, resultCode);
	}
}
