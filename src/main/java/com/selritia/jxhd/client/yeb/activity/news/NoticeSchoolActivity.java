package com.selritia.jxhd.client.yeb.activity.news;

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
 * 学校通知
 */
public class NoticeSchoolActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private ViewPagerAdapter vpa;
	private NoticeService service;
	private ArrayList<View> listViews = new ArrayList<View>();
	private ListViewHelper schoolNotice;
	private NLTopbar mNLTopbar;
	private NoticListListener schoolListener;

	public NoticeSchoolActivity() {
		super();
		this.service = new NoticeService();
	}

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);

		initView();
		initAddNoticeBtn();
		// initViewPager() must run before initSchoolNotice(), because the list view it adds
		// becomes page 0.
		initViewPager();
		initSchoolNotice();

		vpa.setFirstViewPage(true);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		mNLTopbar = (NLTopbar) findViewById(R.id.topbar);
		mNLTopbar.setTitle("学校公告");
	}

	private void initSchoolNotice() {
		schoolListener = new NoticListListener(this, service, 1);
		schoolNotice = new ListViewHelper(this, R.layout.notice_list_item,
				(ListView) listViews.get(0), schoolListener);
		schoolListener.lvHelp = schoolNotice;
		schoolNotice.setDivider(false);
		schoolNotice.bindData();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	private void initAddNoticeBtn() {
		// Must run after initView(), which assigns mNLTopbar. The submit listener is only set
		// when UserInfoService.UserInfo is loaded.
		if (UserInfoService.UserInfo != null && UserInfoService.UserInfo.isSchoolMaster) {
			mNLTopbar.setSubmitListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 11) {
			if (NoticeSchoolActivity.this.schoolNotice != null) {
				schoolNotice.refreshData();
			} else {
				// If the list helper was never built, a publish result builds the list instead of
				// refreshing it.
				initSchoolNotice();
			}
		}
	}

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		// The add screen receives type 0, while this list loads type 1.
		bundle.putInt("type", 0);
		Utils.startActivityForResult(this, NoticeAddActivity.class, bundle, 1);
	}
}
