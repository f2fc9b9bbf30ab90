/*
 * Shows the album screen: three radio-button tabs drive a ViewPager whose three pages each hold
 * one album list. The logged-in user from AppSession sets schoolMasterMode (user type 40 and
 * school master), which swaps the pages holding the school and class lists and hides the third
 * tab. Lists are built lazily, each a ListHelper paired with a helper that holds a back-reference
 * to it. Tab clicks move the pager, and its page listener builds a page's list on its first visit
 * and keeps the tab checks and the publish and upload buttons in step.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.user.Children;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.MediaPicker;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.fileupload.TransListActivity;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 相册主界面
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 登陆用户信息
	 */
	private UserInfo userInfo;
	/**
	 * 登陆用户孩子信息
	 */
	private Children child;

	private RadioGroup tabGroup;

	private LayoutInflater inflater;

	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private MediaPicker resultHandler;

	// 相册列表
	private ListHelper schoolAlbumList;
	private AlbumListHelper schoolAlbumHelper;
	private ListHelper classAlbumList;
	private AlbumListHelper classAlbumHelper;
	private ListHelper studentAlbumList;
	private StudentListHelper studentAlbumHelper;
	private ListHelper beatAlbumList;
	private BeatListHelper beatAlbumHelper;

	// 当前选项卡
	private int currentTab;

	// 列表头部
	private View headView;

	private RelativeLayout uploadLayout, publishLayout;
	// tab的数组
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ArrayList<RadioButton> tabButtons = new ArrayList<RadioButton>();

	/**
	 * 设置一组上传下载的显隐
	 *
	 * @param publishVisible ,uploadVisible
	 */
	private void setUploadButtonsVisible(boolean publishVisible, boolean uploadVisible) {
		if (publishVisible) {
			publishLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps each layout's space, so hiding a button does not
			// shift its neighbours.
			publishLayout.setVisibility(View.INVISIBLE);
		}
		if (uploadVisible) {
			uploadLayout.setVisibility(View.VISIBLE);
		} else {
			uploadLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化用户数据
	 */
	private void initUserInfo() {
		// 当前选项卡
		currentTab = 0;
		// 登陆用户信息
		userInfo = AppSession.loginUser;
		// 登陆用户当前查看孩子
		child = AppSession.currentChild;
		// 用户类型为40并且是学校管理员
		if (userType == 40 && AppSession.loginUser.isSchoolMaster) {
			// initViews, the page listener and the list builders all read this flag, so this
			// method must run before them.
			schoolMasterMode = true;
		} else {
			schoolMasterMode = false;
		}
	}

	/**
	 * 初始化主界面控件
	 */
	private void initViews() {
		// initPager inflates its pages with this inflater, so initViews must run before initPager.
		inflater = LayoutInflater.from(this);
		// 选项卡
		tabButtons.add((RadioButton) findViewById(R.id.radioButton0));
		tabButtons.add((RadioButton) findViewById(R.id.radioButton1));
		tabButtons.add((RadioButton) findViewById(R.id.radioButton2));
		// 选项卡添加监听
		for (RadioButton radioButton : tabButtons) {
			radioButton.setOnClickListener(this);
		}
		// 判断是否是校长相册
		if (schoolMasterMode) {
			// A school master gets two tabs: the third is hidden and the first two become the
			// school and class albums.
			tabButtons.get(2).setVisibility(View.GONE);
			tabButtons.get(0).setText("学校相册");
			tabButtons.get(1).setText("班级相册");
		}
		// 组内的选项
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// 上传、下载布局
		uploadLayout = (RelativeLayout) findViewById(R.id.rl_file_upload);
		// Both layouts must be found here before any call to setUploadButtonsVisible, which
		// dereferences them.
		publishLayout = (RelativeLayout) findViewById(R.id.rlayout_fabu);
		// 发布按钮
		findViewById(R.id.iv_fabu).setOnClickListener(this);
		// 上传下载按钮
		findViewById(R.id.iv_file_upload).setOnClickListener(this);
	}

	/**
	 * 初始化列表分页
	 */
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 三个分页的列表
		pageViews.add(inflater.inflate(R.layout.album_new_school_album_list, null));
		pageViews.add(inflater.inflate(R.layout.album_new_school_album_list, null));
		pageViews.add(inflater.inflate(R.layout.album_new_school_album_list, null));
		// 加载分页
		pagerAdapter = new ViewPagerAdapter(pageViews, viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 holds the school list in master mode and the class list otherwise; page 1
				// holds the other one. A null list means the page is being visited for the first
				// time, so it is built once and then reused.
				if (position == 0) {
					if (schoolMasterMode) {
						if (schoolAlbumList == null) {
							initSchoolAlbumList();
						}
					} else {
						if (classAlbumList == null) {
							initClassAlbumList();
						}
					}
					// 发布、下载按钮显示
					setUploadButtonsVisible(true, true);
					tabGroup.check(0);
					tabButtons.get(0).setChecked(true);
				} else if (position == 1) {
					if (schoolMasterMode) {
						if (classAlbumList == null) {
							initClassAlbumList();
						}
					} else {
						if (schoolAlbumList == null) {
							initSchoolAlbumList();
						}
					}
					// 选中第二个选项卡
					tabGroup.check(1);
					tabButtons.get(1).setChecked(true);
					// 发布、下载按钮显示
					setUploadButtonsVisible(true, true);
				} else {
					// Only user type 40 builds the student list here, showing upload but hiding
					// publish.
					if (userType == 40) {
						if (studentAlbumList == null) {
							initStudentOrBeatList();
						}
						// 发布按钮隐藏
						setUploadButtonsVisible(false, true);
						// 选中第三个选项卡
						tabGroup.check(2);
						tabButtons.get(2).setChecked(true);
					} else if (userType == 60) {
					}
				}
				// With three pages and positions 0 to 2, i equals position; for example 2 % 3 = 2.
				int i = position % pageViews.size();
				pagerAdapter.selectPage(i);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 初始化学校列表
	 */
	private void initSchoolAlbumList() {
		schoolAlbumHelper = new AlbumListHelper(this, 1);
		if (schoolMasterMode) {
			// Master mode puts the school list on page 0 and otherwise on page 1, matching
			// onPageSelected.
			schoolAlbumList = new ListHelper(this, R.layout.album_school_list_item, (ListView) pageViews.get(0).findViewById(R.id.listview), schoolAlbumHelper);
		} else {
			schoolAlbumList = new ListHelper(this, R.layout.album_school_list_item, (ListView) pageViews.get(1).findViewById(R.id.listview), schoolAlbumHelper);
		}
		// The helper's back-reference is set before refresh() is called; the class, student and
		// beat lists follow the same order.
		schoolAlbumHelper.listHelper = schoolAlbumList;
		schoolAlbumList.setRefreshEnabled(true);
		schoolAlbumList.refresh();
	}

	/**
	 * 初始化班级列表
	 */
	private void initClassAlbumList() {
		classAlbumHelper = new AlbumListHelper(this, 2);
		if (schoolMasterMode) {
			classAlbumList = new ListHelper(this, R.layout.album_school_list_item, (ListView) pageViews.get(1).findViewById(R.id.listview), classAlbumHelper);
		} else {
			classAlbumList = new ListHelper(this, R.layout.album_school_list_item, (ListView) pageViews.get(0).findViewById(R.id.listview), classAlbumHelper);
		}
		classAlbumHelper.listHelper = classAlbumList;
		classAlbumList.setRefreshEnabled(true);
		classAlbumList.refresh();
	}

	/**
	 * 初始化第三个选项卡的列表
	 */
	private void initStudentOrBeatList() {
		if (userType == 40) {
			studentAlbumHelper = new StudentListHelper(this);
			studentAlbumList = new ListHelper(this, R.layout.album_student_list_item, (ListView) pageViews.get(2).findViewById(R.id.listview), studentAlbumHelper);
			studentAlbumHelper.listHelper = studentAlbumList;
			// 列表头部的View
			headView = getLayoutInflater().inflate(R.layout.album_head_class, null);
			studentAlbumList.setRefreshEnabled(true);
			studentAlbumList.refresh();
		} else {
			// Concatenation converts currentClassId to the String passed to BeatListHelper.
			String classId = AppSession.currentClassId + "";
			beatAlbumHelper = new BeatListHelper(this, classId);
			beatAlbumList = new ListHelper(this, R.layout.album_beat_list_item, (ListView) pageViews.get(2).findViewById(R.id.listview), beatAlbumHelper);
			beatAlbumHelper.listHelper = beatAlbumList;
			beatAlbumList.setRefreshEnabled(true);
			beatAlbumList.refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			// Results are forwarded only when resultHandler is set; any exception goes to
			// ErrorHandler instead of escaping this callback.
			if (resultHandler != null)
				resultHandler.handleResult(requestCode, resultCode, intent);
		} catch (Exception ex) {
			ErrorHandler.handle(this, ex);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.radioButton0 ||
				v.getId() == R.id.radioButton1 ||
				v.getId() == R.id.radioButton2) {
			// 用户类型为60时点击第三个选项卡
			if (v.getId() == R.id.radioButton2 && userType == 60) {
				// 打开孩子的成长档案
				long time = System.currentTimeMillis();
				Album album = new Album();
				// The album is built from the current child; dbId comes from AppConfig as a
				// string.
				album.dbId = AppConfig.albumDbId + "";
				album.logo = child.getImageUrl();
				album.name = child.getName();
				album.userId = child.getUserId() + "";
				Bundle bundle = new Bundle();
				bundle.putSerializable("album", album);
				DialogUtil.startActivityWithBundle(this, AlbumGrowthFileActivity.class, bundle);
				tabGroup.check(this.currentTab);
				tabButtons.get(currentTab).setChecked(true);
				return;
			}
			// 记录当前选项卡
			currentTab = tabButtons.indexOf(v);
			int position = tabButtons.indexOf(v);
			viewPager.setCurrentItem(position);
		}
		//发布按钮
		if (v.getId() ==  R.id.iv_fabu) {
			Intent intent=new Intent(AlbumActivity.this,AlbumPublishActivity.class);
			AlbumActivity.this.startActivity(intent);
		}
		//上传下载按钮
		if (v.getId() ==  R.id.iv_file_upload) {
			Intent fileTransIntent=new Intent(AlbumActivity.this,TransListActivity.class);
			AlbumActivity.this.startActivity(fileTransIntent);
		}
	}

	/**
	 * 初始化主界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUserInfo sets schoolMasterMode and initViews sets the inflater, and later steps need
		// both. onPageSelected fires only on page changes, so the first page's list is built
		// directly here.
		setContentView(R.layout.album_new_main);
		// 初始化用户数据
		initUserInfo();
		// 初始化控件
		initViews();
		// 初始化分页
		initPager();
		// 初始化第一页的列表
		if (schoolMasterMode) {
			initSchoolAlbumList();
		} else {
			initClassAlbumList();
		}
		DialogUtil.checkForUserType(60, AppSession.sessionState, this, handler);
	}

	/**
	 * Only a message whose what is 1 has an effect: it re-checks the radio group at currentTab.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tabGroup.check(currentTab);
			}
		}
	};

	/**
	 * Stays false until initUserInfo sets it from the user type and school-master status.
	 */
	private boolean schoolMasterMode = false;// 学校相册

	/**
	 * 用户类型
	 */
	int userType = AppSession.loginUser.getUserType();

	boolean loaded = false;
	int currentPage = 0;

}
