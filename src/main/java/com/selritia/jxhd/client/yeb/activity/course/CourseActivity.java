/*
 * Course calendar screen: it shows a month calendar that marks class days and attendance, the
 * month's theme and target, and video statistics. It also opens the other course screens. Loads
 * run through DialogUtil.runInBackground and report back through the Handler. Message 0 applies
 * the month's text and day decorators, 1 shows a failure toast, and 2 fills in the statistics. The
 * day sets live in static CalendarDayCache lists: loadMonthData fills them, and both the handler
 * and onDateClicked read them. onCreate builds the views, listeners and top bar. Each onStart
 * syncs the scene, loads the statistics and loads currentMonth, and selecting a date loads that
 * date's month.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datasource.api.CourseDataManager;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Video;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.PreferenceUtil;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.Guide;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.GuideBuilder;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.GuideHighlight;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarMode;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.OnDateChangedListener;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.OnDateClickListener;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.BitmapDayDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.ColorDayDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.DefaultDayDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.SelectionDecorator2;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator.TodayDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.cache.CalendarDayCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CourseActivity extends BaseActivity implements View.OnClickListener, OnDateChangedListener, OnDateClickListener {

	private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance();
	/** 显示月份格式 */
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	/** 传日期格式 */
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String logTag = "CourseNewActivity";
	/**
	 * Despite its name, the handler builds this one with greyColor over otherClassDays (haveClass
	 * "2"), while greenDecoratorSource uses greenColor over classDays (haveClass "1").
	 */
	ColorDayDecorator greenDecorator;
	/** 上课日期符号 */ ColorDayDecorator greenDecoratorSource;
	/** 当天上课打卡符号 */ BitmapDayDecorator inClassDecorator;
	/** 当天未打到符号 */ BitmapDayDecorator notInClassDecorator;

	MaterialCalendarView calendarView;
	TextView themeText, monthTargetText, dateText;
	TextView timeTotalText, timeAlreadyText, timeCompletedText, timeIntegralText;
	ImageView previousButton, nextButton;
	LinearLayout startThemeLayout, timeTotalLayout, timeAlreadyLayout, timeCompletedLayout;
	View componentView, allClassView;

	Guide guide;
	/**
	 * Used only as a success flag by loadMonthData: it is non-null after loadMonth returns true
	 * and null otherwise, which picks message 0 or 1.
	 */
	CalendarDayCache dayState;
	/**
	 * Written on the background thread in loadCourseData and read by the handler only after
	 * message 2 is sent.
	 */
	private Video video;
	/** 无课Toast */
	private Toast toast;
	/** 绿色 */
	int greenColor;

	int greyColor;
	/** 当天上课打卡Bitmap */
	Bitmap inClassBitmap;
	/** 当天未打到Bitmap */ Bitmap notInClassBitmap;

	/**
	 * Set in onCreate before initTopbar, onClick and showNoClassToast use it.
	 */
	private Activity activity;
	private Calendar calendar;

	/**
	 * onDateClicked moves this decorator's date and invalidates the decorators to highlight the
	 * tapped day.
	 */
	private final SelectionDecorator2 selectionDecorator = new SelectionDecorator2();
	private CourseDataManager courseData = new CourseDataManager();
	/**
	 * Held in "yyyy-MM" form. onClick passes it to the theme screen, and onStart reloads the
	 * calendar for it.
	 */
	private String currentMonth;
	/**
	 * Cleared after the first window focus change that reaches the end of onWindowFocusChanged.
	 */
	private boolean firstFocus = true;

	/**
	 * A Handler made with the no-argument constructor is bound to the Looper of the thread that
	 * creates it. Here that is the thread constructing the activity, so handleMessage runs on the
	 * UI thread, and the background Runnables post to it instead of touching views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (CourseDataManager.monthTheme.isEmpty()) {
					themeText.setText("无主题");
				} else {
					themeText.setText(CourseDataManager.monthTheme);// 本月累计主题
				}

				monthTargetText.setText(CourseDataManager.monthTarget);// 本月课程目标
				// Each message 0 adds a new set of four decorators built over the static
				// CalendarDayCache lists that loadMonthData has just refilled.
				greenDecoratorSource = new ColorDayDecorator(greenColor, CalendarDayCache.classDays);
				greenDecorator = new ColorDayDecorator(greyColor, CalendarDayCache.otherClassDays);
				inClassDecorator = new BitmapDayDecorator(inClassBitmap, CalendarDayCache.inClassDays);
				notInClassDecorator = new BitmapDayDecorator(notInClassBitmap, CalendarDayCache.notInClassDays);
				calendarView.addDecorators(greenDecoratorSource, greenDecorator, inClassDecorator, notInClassDecorator);
			}

			// Sent when loadCourseData gets a null Video or loadMonth returns false. Exceptions go
			// to ErrorHandler instead and send no message.
			if (msg.what == 1) {
				DialogUtil.showToast(CourseActivity.this, R.string.yxt_bad);
			}
			if (msg.what == 2) {
				timeTotalText.setText(video.coursewareString);
				timeAlreadyText.setText(video.coursesString);
				timeCompletedText.setText(video.playTimesString);
				timeIntegralText.setText(video.integralString);
			}
		}
	};

	/**
	 * 无课Toast
	 *
	 */
	private void showNoClassToast(int icon) {
		// Each call builds a new Toast whose view is inflated from course_not_class_toast.
		toast = new Toast(CourseActivity.this);// 显示点击无课无法跳转
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.course_not_class_toast, null);
		toast.setView(v);
		if (toast != null) {
			toast.show();
		}
	}

	/***
	 * 同步场景
	 */
	private void syncScene() {
		// The finally block dismisses the loading dialog whether or not updateScene throws.
		DialogUtil.showLoading(this);
		DialogUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					new AppSession().updateScene("scene");
				} catch (Exception e) {
					ErrorHandler.handleException(CourseActivity.this, e);
				} finally {
					DialogUtil.dismissLoading();
				}
			}
		});
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		calendarView.setOnDateChangedListener(this);
		calendarView.setOnMonthChangedListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Reads the selected date that initViews set to today, so initViews must run first.
		dateText.setText(getSelectedMonth());

		startThemeLayout.setOnClickListener(this);
		timeTotalLayout.setOnClickListener(this);
		timeAlreadyLayout.setOnClickListener(this);
		timeCompletedLayout.setOnClickListener(this);
	}

	/**
	 * 找到控件并设置初始值
	 *
	 */
	private void initViews() {

		calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
		calendarView.setTopbarVisible(false);// 隐藏标题
		calendarView.state().edit().setCalendarMode(CalendarMode.MONTHS).commit();
		calendarView.state().edit().setFirstDayOfWeek(2).commit();

		calendarView.setShowOtherDates(5);
		// 设置可以滑动
		calendarView.setPagingEnabled(true);
		// 设置允许点击当前月份之外的时间
		calendarView.setAllowClickDaysOutsideCurrentMonth(true);
		// 控制是不是星期字显示
		calendarView.setBuildWeekDayState(false);
		// 设置日历的间隔
		calendarView.setDayPaddingState(true);
		calendar = Calendar.getInstance();
		// Starts at the current month, so the first onStart load has a month to request.
		currentMonth = monthFormat.format(calendar.getTime());
		calendarView.setSelectedDate(calendar.getTime());
		calendarView.addDecorator(new DefaultDayDecorator());// 注册默认的符号decorator
		// 设置今天符号
		Bitmap transparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.today_logo);
		TodayDecorator todayDecorator = new TodayDecorator(transparentBitmap);
		calendarView.addDecorator(todayDecorator);
		calendarView.addDecorator(selectionDecorator);

		themeText = (TextView) findViewById(R.id.tv_theme);
		monthTargetText = (TextView) findViewById(R.id.tv_month_target);
		previousButton = (ImageView) findViewById(R.id.iv_previous);
		nextButton = (ImageView) findViewById(R.id.iv_next);

		dateText = (TextView) findViewById(R.id.tv_date);
		timeTotalText = (TextView) findViewById(R.id.tv_time_total);
		timeAlreadyText = (TextView) findViewById(R.id.tv_time_already);
		timeCompletedText = (TextView) findViewById(R.id.tv_time_completed);
		timeIntegralText = (TextView) findViewById(R.id.tv_time_integral);

		startThemeLayout = (LinearLayout) findViewById(R.id.ll_start_total_theme);
		timeTotalLayout = (LinearLayout) findViewById(R.id.ll_time_total);
		timeAlreadyLayout = (LinearLayout) findViewById(R.id.ll_time_already);
		timeCompletedLayout = (LinearLayout) findViewById(R.id.ll_time_completed);

		componentView = findViewById(R.id.show_component_view);
		allClassView = findViewById(R.id.show_all_class_view);

		// These colors and bitmaps are read by the handler when it builds the month decorators, so
		// they must be set before the first message 0.
		greenColor = getApplicationContext().getResources().getColor(R.color.calendarview_green);
		greyColor = getApplicationContext().getResources().getColor(R.color.calendarview_grey);
		inClassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.already_in_class_new_three);
		notInClassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.not_in_class_new_three);
	}

	/**
	 * 初始化标题栏
	 *
	 */
	private void initTopbar() {
		topbar.setBackgroundColor(activity.getResources().getColor(R.color.green_bottom));
		topbar.setPopupPanel(R.layout.panel_pop_prompt_box, null, 120);
		// 设置部门名称
		if (new AppSession().userInfo != null) {
			topbar.setTitle(new AppSession().userInfo.getDepartmentName());
		}
	}

	/***
	 * 加载课程数据
	 */
	private void loadCourseData() {
		DialogUtil.showLoading(this);
		DialogUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// A null result sends message 1, a non-null result sends message 2, and an
					// exception sends nothing.
					video = courseData.loadVideoStatistics();
					if (video != null) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					ErrorHandler.handleException(CourseActivity.this, e);
				} finally {
					DialogUtil.dismissLoading();
				}
			}
		});
	}

	/**
	 * 获取选中的月
	 *
	 */
	private String getSelectedMonth() {
		CalendarDay date = calendarView.getSelectedDate();
		// Returns the placeholder text when no date is selected, and the "yyyy-MM" month
		// otherwise.
		return date == null ? "No Selection" : monthFormat.format(date.getDate());
	}

	@Override
	public void onDateSelected(MaterialCalendarView widget, CalendarDay date) {
		// Updates the month label and currentMonth before loading, so the theme screen opened from
		// onClick gets the month shown.
		dateText.setText(monthFormat.format(date.getDate()));// 动态显示月份
		widget.setDayPaddingState(true);
		currentMonth = monthFormat.format(date.getDate());
		loadMonthData(currentMonth);

	}

	@Override
	public void onDateClicked(MaterialCalendarView widget, CalendarDay date, boolean available) {
		// make visual feedback to the user「制作用户的可视反馈」
		selectionDecorator.setDate(date.getDate());
		widget.invalidateDecorators();
		date.getDay();

		// Only days marked haveClass "1" open CourseWeekActivity, with "DATE" in "yyyy-MM-dd"
		// form. An empty list, a day outside it, or an otherClassDays day shows the no-class
		// toast.
		if(CalendarDayCache.classDays.size()<=0) {
			showNoClassToast(R.drawable.no_class_toast);
		} else if (CalendarDayCache.classDays.contains(date)) {
			Intent intent = new Intent(this, CourseWeekActivity.class);
			intent.putExtra("DATE", dayFormat.format(date.getDate()));
			activity.startActivity(intent);
		} else {
			showNoClassToast(R.drawable.no_class_toast);
		}

	}

	/**
	 *加载当前Month对应的月视图中课程信息
	 *
	 */
	public void loadMonthData(String month) {
		DialogUtil.showLoading(this);
		DialogUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					if (courseData.loadMonth(month)) {//获取课程月视图
						String[] tempMonth = month.split("-");//月视图，年的参数和月的参数
						String currentYear = tempMonth[0];
						// This local shadows the field and leaves the activity's currentMonth
						// unchanged.
						String currentMonth = tempMonth[1];
						Calendar liveCalendar = Calendar.getInstance();
						liveCalendar.set(Calendar.YEAR, Integer.parseInt(currentYear));
						// Calendar months count from 0, so a month part "03" parses to 3 and is
						// set as MONTH 2.
						liveCalendar.set(Calendar.MONTH, Integer.parseInt(currentMonth) - 1);// 月份从0开始
						dayState = new CalendarDayCache();
						// The four static lists are emptied before refilling, so days from the
						// previously loaded month do not stay marked.
						CalendarDayCache.classDays.clear();
						CalendarDayCache.otherClassDays.clear();
						CalendarDayCache.inClassDays.clear();
						CalendarDayCache.notInClassDays.clear();
						for (int i = 0; i < CourseDataManager.dayList.size(); i++) {
							String calendarDayStr = CourseDataManager.dayList.get(i).dayOfMonthString;
							String stateStr = CourseDataManager.dayList.get(i).stateString;
							String haveClassStr = CourseDataManager.dayList.get(i).haveClassString;
							// A non-numeric day string makes parseInt throw NumberFormatException.
							// The catch below then reports it, and no message is sent.
							liveCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(calendarDayStr));
							CalendarDay day = CalendarDay.from(liveCalendar);
							// haveClass and state are tested independently, so one day can sit in
							// a class list and an attendance list at once. Values other than "1"
							// and "2" add the day to neither.
							if (haveClassStr.equals("1")) {
								CalendarDayCache.classDays.add(day);
							}
							if (haveClassStr.equals("2")) {
								CalendarDayCache.otherClassDays.add(day);
							}
							if (stateStr.equals("1")) {
								CalendarDayCache.inClassDays.add(day);
							}
							if (stateStr.equals("2")) {
								CalendarDayCache.notInClassDays.add(day);
							}
						}
					} else {
						dayState = null;
					}
					if (dayState != null) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					ErrorHandler.handleException(CourseActivity.this, e);
				} finally {
					DialogUtil.dismissLoading();
				}
			}
		});
	}

	/**
	 * 全站课件引导
	 *
	 */
	public void showAllClassGuide() {
		// Dismissing this guide calls showComponentGuide, so the two guides show one after the
		// other. Both are non-cancelable and ignore outside touches.
		final GuideBuilder builderComponent = new GuideBuilder();
		builderComponent.setTargetView(allClassView)
				.setAlpha(150)
				.setGraphStyle(1)
				.setPadding(20)
				.setCorner(45)
				.setOverlayTarget(false)
				.setOutsideTouchable(false);
		builderComponent.setListener(new GuideBuilder.GuideListener() {
			@Override
			public void onShown() {

			}

			@Override
			public void onDismiss() {
				showComponentGuide();
			}
		});
		builderComponent.addComponent(new GuideHighlight(R.drawable.course_main_all_courseware, 0X00000004, 0X00000020, 140, 0));
		// Holds whichever guide was created last, which after the chain is the component guide.
		guide = builderComponent.create();
		guide.setCancelable(false);
		guide.show(this);
	}

	/**
	 * 备课课件引导
	 *
	 */
	public void showComponentGuide() {
		final GuideBuilder builderComponent = new GuideBuilder();
		builderComponent.setTargetView(componentView)
				.setAlpha(150)
				.setGraphStyle(1)
				.setPadding(20)
				.setCorner(4)
				.setOverlayTarget(false)
				.setOutsideTouchable(false);
		builderComponent.setListener(new GuideBuilder.GuideListener() {
			@Override
			public void onShown() {

			}

			@Override
			public void onDismiss() {
			}
		});
		builderComponent.addComponent(new GuideHighlight(R.drawable.course_main_preparing_lessons, 0X00000004, 0X00000020, 140, 0));
		guide = builderComponent.create();
		guide.setCancelable(false);
		guide.show(this);
	}

	/*****
	 * 监听事件
	 *****/
	@Override
	public void onClick(View v) {
		// The "already" and "completed" entries both open CoursePlayHistoryActivity, and the
		// time-total entry opens CourseNewLibraryActivity without extras.
		switch (v.getId()) {
			case R.id.iv_previous:
				calendarView.goToPrevious();
				break;
			case R.id.iv_next:
				calendarView.goToNext();
				break;

			case R.id.ll_start_total_theme:// 本月累计主题
				Intent intent1 = new Intent(this, CourseTotalThemeActivity.class);
				intent1.putExtra("month", currentMonth);
				activity.startActivity(intent1);
				break;

			case R.id.ll_time_total:// 课程总时长
				Intent intent2 = new Intent(this, CourseNewLibraryActivity.class);
				activity.startActivity(intent2);
				break;

			case R.id.ll_time_already:// 已上课程
				Intent intent3 = new Intent(this, CoursePlayHistoryActivity.class);
				activity.startActivity(intent3);
				break;

			case R.id.ll_time_completed:// 已播放次数
				Intent intent4 = new Intent(this, CoursePlayHistoryActivity.class);
				activity.startActivity(intent4);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_new);
		activity = CourseActivity.this;
		initViews();
		bindListeners();
		initTopbar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the activity becomes visible, for example on return from
		// CourseWeekActivity, so the statistics and the month view are fetched again.
		syncScene();//同步场景
		loadCourseData();// 加载课程数据
		loadMonthData(currentMonth); // 加载月视图数据
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstFocus) {
			// The count is stored under the class's simple name. At 0 the guide is shown and 1 is
			// stored, and from then on the check at the next line returns early. That early return
			// skips clearing firstFocus, so the preference is read again on later focus changes.
			int guideCount = PreferenceUtil.getInt(activity.getClass().getSimpleName(), 0);
			if (guideCount >= 1) {
				return;
			}
			showAllClassGuide();
			PreferenceUtil.putInt(activity.getClass().getSimpleName(), ++guideCount);

		}
		firstFocus = false;
	}
}
