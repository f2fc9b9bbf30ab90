/*
 * Shows school and class notices as two pages of a ViewPager switched by top-bar radio buttons,
 * each page backed by its own ListViewHelper and NoticListListener. The school list is bound
 * during onCreate. The class list is built only the first time its page is selected or a class
 * notice is added. Users who may publish get a way to open NoticeAddActivity, and its result code
 * decides which list is shown and refreshed.
 */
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

public class NoticeActivity_1 extends BaseActivity implements
		View.OnClickListener, NLTopbar.OnSubmitListener {

	private LayoutInflater inflater;
	private NoticListListener classListener;
	private NoticListListener schoolListener;
	private ListViewHelper schoolNotice;
	private ListViewHelper classNotice;

	private ViewPager viewPager;
	private ViewPagerAdapter vpa;

	private NoticeService service = new NoticeService();

	private ArrayList<View> listViews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initViewPager fills listViews, and initSchoolNotice then takes page 0
		// from it.
		initView();
		initAddNoticeBtn();
		initViewPager();

		initSchoolNotice();

		// 设置第一个viewPage显示
		vpa.setFirstViewPage(true);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(R.layout.notice_list);
		inflater = LayoutInflater.from(this);
	}

	/**
	 * 初始化学校公告
	 */
	private void initSchoolNotice() {
		// Type 1 is the school category passed through to NoticeService.
		schoolListener = new NoticListListener(this, service, 1);

		schoolNotice = new ListViewHelper(this, R.layout.notice_list_item,
				(ListView) listViews.get(0), schoolListener);
		// The listener needs the helper to read rows and the helper needs the listener, so the
		// back reference is set after both exist and before bindData.
		schoolListener.lvHelp = schoolNotice;
		schoolNotice.setDivider(false);
		schoolNotice.bindData();
	}

	/**
	 * 初始化班级公告
	 */
	private void initClassNotice() {
		classListener = new NoticListListener(this, service, 2);

		classNotice = new ListViewHelper(this, R.layout.notice_list_item,
				(ListView) listViews.get(1), classListener);
		classListener.lvHelp = classNotice;
		classNotice.setDivider(false);
		classNotice.bindData();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,null));
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));

		vpa = new ViewPagerAdapter(listViews, viewPager);
		mNLTopbar.showRadioButton(vpa, "学校公告", "班级公告");

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Maps the page position to a tab index; with two pages, position 1 gives 1 and
				// position 2 would give 0.
				int index = arg0 % listViews.size();
				vpa.setCureentRadioButtontIndex(index);
				mNLTopbar.setCheckRadioButton(index);
				// Lazy load: the class list is created on the first visit to page 1 and reused
				// after that.
				if (index == 1 && classNotice == null)
					initClassNotice();
			}
		});
	}

	private void initAddNoticeBtn() {
		// A school master gets the write button with the notice_add_pop layout. Otherwise, a class
		// master of the current class gets a submit button that calls TbSubmit. Other users get
		// neither.
		if (UserInfoService.UserInfo.isSchoolMaster) {
			// 添加学校公告
			mNLTopbar.showWriteBtn(R.layout.notice_add_pop, null);
		} else if (UserInfoService.CurrentClass.isClassMaster()) {
			// 添加班级公告
			mNLTopbar.setSubmitListener(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 11 from the add screen means a school notice was added and 12 a class notice;
		// each switches to its page before refreshing.
		if (requestCode == 1 && resultCode == 11) {
			// 学校公告
			vpa.setViewPagesetCurrentItem(0);
			schoolNotice.refreshData();
		} else if (requestCode == 1 && resultCode == 12) {
			// 班级公告
			vpa.setViewPagesetCurrentItem(1);
			// The class helper may not exist yet if page 1 was never opened, so it is built
			// instead of refreshed.
			if (classNotice != null)
				classNotice.refreshData();
			else
				initClassNotice();
		}
	}

	@Override
	public void onClick(View v) {
		// Both rows launch NoticeAddActivity with request code 1. Type 0 marks a school notice and
		// type 1 a class notice; the class case goes through TbSubmit.
		if (v.getId() == R.id.rl_schoolNotice) { // 学校公告
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			Utils.startActivityForResult(this, NoticeAddActivity.class, bundle,
					1);
		} else if (v.getId() == R.id.rl_classNotice) { // 班级公告
			TbSubmit();
		}
	}

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		Utils.startActivityForResult(this, NoticeAddActivity.class, bundle,1);
	}
}
