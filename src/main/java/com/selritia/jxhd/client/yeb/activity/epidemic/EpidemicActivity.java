/*
 * Shows epidemic notices in a pager with one pull-to-refresh list, filled by EpidemicListListener
 * from NoticeService. onCreate must inflate the layout and add the pager page before
 * initSchoolNotice binds a ListViewHelper to that page. School masters get a topbar submit that
 * opens EpidemicAddActivity with request code 1. When that screen returns result 11, the list
 * reloads.
 */
package com.selritia.jxhd.client.yeb.activity.epidemic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 疫情通知列表
 */
public class EpidemicActivity extends BaseActivity implements
		View.OnClickListener, NLTopbar.OnSubmitListener {
	// 模块服务
	private NoticeService service = new NoticeService();

	private LayoutInflater inflater;

	private ViewPagerAdapter vpa;

	private ViewPager viewPager;

	/**
	 * Holds the pager pages; initSchoolNotice reads index 0, so initViewPager must run first or
	 * get(0) throws IndexOutOfBoundsException.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();

	/**
	 * 学校通知列表ListView助手
	 */
	private ListViewHelper schoolNotice;

	/**
	 * 班级通知列表ListView助手
	 */
	private ListViewHelper classNotice;

	/**
	 * 学校通知列表监听器
	 */
	private EpidemicListListener schoolListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		initAddNoticeBtn();

		initViewPager();

		initSchoolNotice();

		vpa.setFirstViewPage(true);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(R.layout.notice_list);
		inflater = LayoutInflater.from(this);
	}

	private void initSchoolNotice() {
		schoolListener = new EpidemicListListener(this, service);
		schoolNotice = new ListViewHelper(this, R.layout.notice_list_item,
				(ListView) listViews.get(0), schoolListener);
		// setItemView reads rows back through lvHelp, so it must be assigned before bindData draws
		// any row.
		schoolListener.lvHelp = schoolNotice;
		schoolNotice.setDivider(false);
		schoolNotice.bindData();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews.add(inflater.inflate(
				R.layout.layout_listview_pull_refresh, null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
		mNLTopbar.setTitle("疫情通知");
	}

	/**
	 * 初始化发布按钮
	 */
	private void initAddNoticeBtn() {
		// Only school masters get a submit listener; for other users no listener is attached here,
		// so the topbar submit does not reach TbSubmit.
		if (UserInfoService.UserInfo.isSchoolMaster) {
			mNLTopbar.setSubmitListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 matches both startActivityForResult calls in this class, and 11 is the result
		// EpidemicAddActivity sets after a successful submit; any other result leaves the list as
		// it is.
		if (requestCode == 1 && resultCode == 11) {
			schoolNotice.refreshData();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rl_schoolNotice) {
			Bundle bundle = new Bundle();
			// This branch sends type 0, while the class branch and the topbar send 11, the only
			// type EpidemicListListener queries, so a type 0 notice is not listed here.
			bundle.putInt("type", 0);
			Utils.startActivityForResult(this, EpidemicAddActivity.class,
					bundle, 1);
		} else if (view.getId() == R.id.rl_classNotice) {
			TbSubmit();
		}
	}

	@Override
	public void TbSubmit() {
		// 新增通知
		Bundle bundle = new Bundle();
		// 11 matches EpidemicListListener's fixed type, so a notice created from here shows up in
		// this list after the refresh.
		bundle.putInt("type", 11);
		Utils.startActivityForResult(this, EpidemicAddActivity.class, bundle,
				1);
	}
}
