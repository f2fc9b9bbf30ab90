/*
 * Runs a month calendar of leave days. onCreate decides from the user type whose leave is shown
 * and whether applying is allowed. onResume and the month buttons call loadMonth, which draws the
 * month at once and redraws it when the server's leave dates arrive. Taps go through onDayClick,
 * which either opens a leave's details or toggles a day in selected, and apply turns selected into
 * the form's data. jumpMonth, selected and leaveDates are shared by all these steps.
 */
package com.selritia.jxhd.client.yeb.activity.holiday;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.holiday.Holiday;
import com.selritia.jxhd.client.yeb.service.HolidayService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.customview.calendar.CalendarView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Leave calendar: a month with the leave days marked. A marked day opens its leave details. A
 * parent (for the current child) or a teacher come with "flag" (own leave only) also picks today or
 * later days and applies for leave on them; a teacher without "flag" sees the class's leave.
 */
public class HolidayActivity extends BaseActivity {
	private HolidayService service = new HolidayService();
	private GridView gridView;
	private TextView txt_topbar;
	private CalendarView calV;
	private String flag;
	private boolean canApply;
	/**
	 * Whichever of these onCreate's branch does not set stays 0; getHolidayDate receives both.
	 */
	private long classId, userId;
	/**
	 * Today's year, month and day. jumpMonth is the shown month's offset from today's month, for
	 * example -1 for last month.
	 */
	private int year_c, month_c, day_c, jumpMonth;
	private String today;
	/**
	 * Dates from the server for the shown month; each load replaces them rather than merging.
	 */
	private ArrayList<String> leaveDates = new ArrayList<String>();
	/**
	 * Days picked for applying; cleared whenever the month changes or the screen resumes.
	 */
	private ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_main);
		flag = getIntent().getStringExtra("flag");
		int userType = UserInfoService.UserInfo.getUserType();
		// User type 60 applies for the current child in the current class. Type 40 with a
		// non-empty flag applies for itself, with classId left at 0. Anyone else only views the
		// current class.
		if (userType == 60) {
			classId = UserInfoService.CurrentClassId;
			userId = UserInfoService.CurrentChildrenId;
			canApply = true;
		} else if (userType == 40 && !TextUtils.isEmpty(flag)) {
			userId = UserInfoService.UserInfo.getUserId();
			canApply = true;
		} else {
			classId = UserInfoService.CurrentClassId;
		}
		today = Tools.getLocalDate();
		// today is split on '-' as year, month and day; onDayClick compares tapped dates with the
		// same string.
		year_c = Integer.parseInt(today.split("-")[0]);
		month_c = Integer.parseInt(today.split("-")[1]);
		day_c = Integer.parseInt(today.split("-")[2]);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		selected.clear();
		// This also runs right after onCreate, so it makes the first load, and it reloads after
		// returning from the form.
		loadMonth();
	}

	private void initView() {
		txt_topbar = (TextView) findViewById(R.id.txt_topbar);
		gridView = (GridView) findViewById(R.id.gridview);
		findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpMonth--;
				selected.clear();
				loadMonth();
			}
		});
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpMonth++;
				selected.clear();
				loadMonth();
			}
		});
		View btn_apply = findViewById(R.id.btn_apply);
		btn_apply.setVisibility(canApply ? View.VISIBLE : View.GONE);
		findViewById(R.id.txt_remind).setVisibility(canApply ? View.VISIBLE : View.GONE);
		btn_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cells outside start..end belong to neighbouring months and are ignored. The date
				// used is the text after the first dot of the clicked item.
				if (calV != null && position >= calV.getStartPositon() && position <= calV.getEndPosition()) {
					onDayClick(calV.getDateByClickItem(position).split("\\.")[1]);
				}
			}
		});
	}

	/** Shows the month and marks its leave days, loaded from the server. */
	private void loadMonth() {
		// Drawn first with the old leaveDates, so the header and days update at once.
		showMonth();
		final String min = calV.getShowYear() + "-" + pad(calV.getShowMonth()) + "-01";
		// A snapshot of the month shown, so a reply for a month the user has since left is dropped
		// instead of being marked on the wrong month.
		final int shownJump = jumpMonth;
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<String> dates = service.getHolidayDate(classId, userId, min, lastDay(min));
				Utils.runOnUiThread(new Runnable() {
					public void run() {
						// The dialog closes on every reply, even one that is dropped.
						Utils.dismissProgressDialog();
						if (shownJump == jumpMonth) {
							leaveDates = dates;
							showMonth();
						}
					}
				});
			}
		}).start();
	}

	private void showMonth() {
		// The calendar is rebuilt on every draw, so the current selection is passed back in.
		calV = new CalendarView(this, getResources(), jumpMonth, 0, year_c, month_c, day_c, leaveDates,
				R.drawable.holiday_extrude, getResources().getColor(R.color.topbar_bg_green));
		calV.setSelected(selected);
		gridView.setAdapter(calV);
		txt_topbar.setText(calV.getShowYear() + "年" + calV.getShowMonth() + "月");
	}

	private void onDayClick(String date) {
		if (leaveDates.contains(date)) {
			Intent intent = new Intent(this, UserInfoService.UserInfo.getUserType() == 60 ? HolidayParentDetailActivity.class
					: HolidayTeacherDetaiActivity.class);
			intent.putExtra("LeaveDate", date);
			intent.putExtra("flag", flag);
			startActivity(intent);
		} else if (canApply && date.compareTo(today) >= 0) {
			// remove returns false when the day was not picked, so one tap adds a day and a second
			// tap removes it.
			if (!selected.remove(date)) {
				selected.add(date);
			}
			calV.setSelected(selected);
		}
	}

	/** Opens the apply form with the chosen days, in date order. */
	private void apply() {
		if (selected.isEmpty()) {
			Utils.showToast(this, "请先在日历上选择请假日期");
			return;
		}
		// For the same fixed-width format, sorting the strings gives date order.
		Collections.sort(selected);
		ArrayList<Holiday> holidays = new ArrayList<Holiday>();
		for (String date : selected) {
			Holiday holiday = new Holiday();
			holiday.LeaveDate = date;
			holidays.add(holiday);
		}
		Intent intent = new Intent(this, HolidayApplyActivity.class);
		intent.putExtra("holidays", JSON.toJSONString(holidays));
		startActivity(intent);
	}

	private static String pad(String n) {
		// "3" becomes "03"; two digits pass through unchanged.
		return n.length() < 2 ? "0" + n : n;
	}

	/** The last day of the month of first ("yyyy-MM-01"). */
	private static String lastDay(String first) {
		// Thirty-one days after the 1st always lands in the next month (the 1st of a 28-day month
		// gives the 4th of the next). Cutting that to its first day and stepping one day back
		// gives this month's last day.
		String nextMonth = Tools.getSpecifiedDayAfter(first, "yyyy-MM-dd", 31).substring(0, 8) + "01";
		return Tools.getSpecifiedDayBefore(nextMonth, "yyyy-MM-dd", 1);
	}
}
