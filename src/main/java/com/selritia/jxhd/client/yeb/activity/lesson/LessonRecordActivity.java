/*
 * Shows lesson records on two ViewPager pages: page 0 uses type 101 and page 1 uses type 102. Each
 * page has its own ListViewHelper and LessonRecordListListener, and both listeners receive
 * mLessonTime as the query range. Page 0 is loaded in onCreate; page 1 is built only the first
 * time it is selected. The top-bar button depends on the user's role. Teachers get a write popup
 * and start LessonRecordAddActivity with a type equal to the request code. Other users get a
 * date-range dialog that rewrites mLessonTime and refreshes whichever lists exist. A RESULT_OK
 * switches to the matching page and reloads it.
 */
package com.selritia.jxhd.client.yeb.activity.lesson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yeb.service.LessonService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LessonRecordActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener, View.OnClickListener {
	private LessonService service = new LessonService();
	private ListViewHelper attendanceLvh; // 课堂考勤
	private ListViewHelper performanceLvh;// 课堂表现

	private ViewPager viewPager;
	/**
	 * Exactly two pages; index 0 is cast to the attendance ListView and index 1 to the performance
	 * ListView.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter vpa;

	/**
	 * For teachers this comes from the "lessonTime" intent extra; for others it starts as a new
	 * LessonTime that the date dialog later fills in.
	 */
	private LessonTime mLessonTime;
	private EditText etSearchStartTime;
	private EditText etSearchEndTime;
	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewPager();
		initAttendance();
		vpa.setFirstViewPage(true);
	}

	private void initView() {
		setContentView(R.layout.lesson_record_main);
		if (UserInfoService.isTeacher()) {
			// Teachers must be started with extras, because getExtras() is dereferenced here and
			// again in onClick.
			mLessonTime = (LessonTime) getIntent().getExtras()
					.getSerializable("lessonTime");
			mNLTopbar.setSubmitListener(R.drawable.topbar_write_btn, this);
		} else {
			mLessonTime = new LessonTime();
			mNLTopbar.setSubmitListener(R.drawable.topbar_date_btn, this);
		}
	}

	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,
				null));
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,
				null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
		mNLTopbar.showRadioButton(vpa, "课堂考勤", "课堂表现");
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The modulo keeps the index inside the two-page range before it is used for the
				// radio buttons and the lazy check.
				position = position % listViews.size();
				vpa.setCureentRadioButtontIndex(position);
				mNLTopbar.setCheckRadioButton(position);
				// The performance list is created at most once, on the first visit to page 1, so
				// its data is not fetched until needed.
				if (position == 1 && performanceLvh == null) {
					initPerformance();
				}
			}
		});
	}

	private void initAttendance() {
		LessonRecordListListener listener = new LessonRecordListListener(this,
				service, mLessonTime, 101);
		attendanceLvh = new ListViewHelper(this,
				R.layout.lesson_recond_list_item,
				(ListView) listViews.get(0), listener);
		// The listener needs its helper, but the helper needs the listener first, so the
		// back-reference is set after construction and before bindData.
		listener.lvHelp = attendanceLvh;
		attendanceLvh.bindData();
	}

	private void initPerformance() {
		LessonRecordListListener listener = new LessonRecordListListener(this,
				service, mLessonTime, 102);
		performanceLvh = new ListViewHelper(this,
				R.layout.lesson_recond_list_item,
				(ListView) listViews.get(1), listener);
		listener.lvHelp = performanceLvh;
		performanceLvh.bindData();
	}

	public void showDateDialog() {
		if (mDialog != null) {
			mDialog.show();
		} else {
			mDialog = Tools.getDialog(this, R.layout.pop_confirem_date,
					new Runnable() {
						@Override
						public void run() {
							// Confirm action: the range is written into mLessonTime with the end
							// padded to 23:59:59, so the whole last day is included.
							if (canSumt()) {
								mLessonTime
										.setStartTime(etSearchStartTime
												.getText().toString().trim()
												+ " 00:00:00");
								mLessonTime
										.setEndTime(etSearchEndTime.getText()
												.toString().trim()
												+ " 23:59:59");
								// The performance helper may still be null if page 1 has never
								// been shown, so each refresh is guarded.
								if (attendanceLvh != null) {
									attendanceLvh.refreshData();
								}
								if (performanceLvh != null) {
									performanceLvh.refreshData();
								}
							} else {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", "提示");
								map.put("btn_yes", "确定");
								map.put("btn_no", "取消");
								map.put("content", "结束时间比开始时间早，请重新选择");
								// On an invalid range, a prompt is shown whose confirm action
								// reopens the date dialog.
								Tools.confiremDialog(LessonRecordActivity.this,
										new Runnable() {
											@Override
											public void run() {
												showDateDialog();
											}
										}, null, map);
							}
						}
					}, null);

			LayoutInflater inflater = LayoutInflater.from(this);
			View textEntryView = inflater.inflate(R.layout.dialog_layout, null);
			etSearchStartTime = (EditText) textEntryView
					.findViewById(R.id.et_startTime);
			etSearchEndTime = (EditText) textEntryView
					.findViewById(R.id.etEndTime);
			// The fields are pre-filled from mLessonTime's current range, formatted as yyyy-MM-dd.
			etSearchStartTime.setText(Tools.formatDate(
					mLessonTime.getStartTime(), "yyyy-MM-dd"));
			etSearchEndTime.setText(Tools.formatDate(mLessonTime.getEndTime(),
					"yyyy-MM-dd"));
			Utils.initSearchDate(this, etSearchStartTime, etSearchEndTime);

			LinearLayout llContent = (LinearLayout) mDialog
					.findViewById(R.id.ll_content);
			llContent.addView(textEntryView);
			((TextView) mDialog.findViewById(R.id.tv_title)).setText("查询的日期范围");
			mDialog.show();
		}
	}

	/**
	 * Same rule as the leave list: both fields must be filled and the start day must not be after
	 * the end day, compared at midnight so equal days pass.
	 */
	public boolean canSumt() {
		boolean check = false;

		if (!Tools.isEmpty(etSearchStartTime, "请选择开始时间")
				&& !Tools.isEmpty(etSearchEndTime, "请选择结束时间")) {
			if (DatePickerUtils.compareStrDate(etSearchStartTime.getText()
					.toString().trim()
					+ " 00:00:00", etSearchEndTime.getText().toString().trim()
					+ " 00:00:00") > 0) {
				etSearchEndTime.setError("结束时间应该比开始时间晚");
			}else {
				check = true;
			}
		}

		return check;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_attendance) {
			Bundle bundle = getIntent().getExtras();
			// The extras that opened this screen are passed on with "type" set to 101, which also
			// serves as the request code onActivityResult matches.
			bundle.putInt("type", 101);
			Utils.startActivityForResult(this, LessonRecordAddActivity.class,
					bundle, 101);
		} else if (v.getId() == R.id.rl_performance) {
			Bundle bundle = getIntent().getExtras();
			bundle.putInt("type", 102);
			Utils.startActivityForResult(this, LessonRecordAddActivity.class,
					bundle, 102);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK causes a reload; the page is switched first so the refreshed list is the
		// one in view.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			vpa.setViewPagesetCurrentItem(0);
			if (attendanceLvh != null) {
				attendanceLvh.refreshData();
			}
		} else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			vpa.setViewPagesetCurrentItem(1);
			if (performanceLvh != null) {
				performanceLvh.refreshData();
			}
		}
	}

	@Override
	public void TbSubmit() {
		if (UserInfoService.isTeacher()) {
			mNLTopbar.showWriteBtn(R.layout.lesson_add_pop, null);
		} else {
			showDateDialog();
		}
	}
}
