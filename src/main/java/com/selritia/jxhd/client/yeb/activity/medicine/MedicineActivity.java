/*
 * Shows a month calendar whose marked days have medicine entries, and lets the user change month
 * and open a day's details. initData loads the marked dates into list on a background thread, then
 * updateHandler builds a CalendarView on the UI thread. Swipes (onScroll), the top-bar date picker
 * and onRestart each build a new GridView and CalendarView, add it after the shown one, animate to
 * it and remove the old one. Static jumpMonth and jumpYear hold the month offset from year_c and
 * month_c. Type 40 users see class data as teachers; type 60 users see their child's data and may
 * request today's reminder.
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.customview.calendar.CalendarView;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.YMDPickerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MedicineActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener {
	private ViewFlipper flipper = null;
	private GestureDetector gestureDetector = null;
	private CalendarView calV = null;
	private GridView gridView = null;
	/**
	 * Static, so the offset outlives this instance; onRestart and the date picker reset it to 0.
	 */
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private static int jumpYear = 0; // 年份偏移，默认为0(即当前年)
	/**
	 * Base year, month and day the offsets are counted from; they start as today and change when a
	 * date is picked.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Today as yyyy-MM-dd, fixed when the activity is constructed; the apply button and onRestart
	 * use it.
	 */
	private String currentDate = "";
	/**
	 * Marked dates in yyyy-MM-dd form, filled by initData; not null once loading finishes.
	 */
	private ArrayList<String> list;
	private int resId;// 应标记的图片ID
	private int weekColor; // 日历中，星期六、日的字体颜色
	Button btn_apply;
	private MedicineService service = new MedicineService();
	private int userType;
	private boolean isTeacher = false;
	private NLTopbar mNLTopbar;
	private ArrayList<String> scheduleDate;
	private TextView txt_topbar;
	Activity activity;
	TextView txt_remind;
	String current = "";
	/**
	 * Created on the thread that constructs the activity, the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	protected Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.dismissProgressDialog();
				// Reuses the gridView created by the last addGridView call and places it first in
				// the flipper, which onResume emptied.
				calV = new CalendarView(MedicineActivity.this, MedicineActivity.this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, list,
						resId, weekColor);
				gridView.setAdapter(calV);
				flipper.addView(gridView, 0);
				addTextToTopTextView(txt_topbar);
				setApplyViewVisibility();

			}
		}
	};

	public MedicineActivity() {
		Date date = new Date();
		// Splits today's yyyy-MM-dd string into the three base numbers.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd");
		this.currentDate = sdf.format(date); // 当期日期
		year_c = Integer
				.parseInt(currentDate.split("-")[0]);
		month_c = Integer
				.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate
				.split("-")[2]);
		this.resId = R.drawable.medicine_extrude;// 应标记的图片ID
		this.weekColor = Color.parseColor("#ee8a79"); // 星期六、日的字体颜色
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_main);

		activity = this;

		gestureDetector = new GestureDetector(this);

		userType = UserInfoService.UserInfo.getUserType();
		initView();
		initTopbar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the old grid before reloading, since handleMessage adds a new one at index 0.
		if (flipper != null)
			flipper.removeAllViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_apply = (Button) findViewById(R.id.btn_apply);
		txt_remind = (TextView) findViewById(R.id.txt_remind);
		btn_apply.setOnClickListener(this);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.removeAllViews();
		addGridView();
		// Type 40 is treated as teacher: the apply button and reminder text stay hidden, and
		// setApplyViewVisibility leaves them so.
		if (userType == 40) {
			btn_apply.setVisibility(View.GONE);
			txt_remind.setVisibility(View.GONE);
			isTeacher = true;
		}

	}

	private void initTopbar() {
		mNLTopbar = (NLTopbar) findViewById(R.id.topbar);
		txt_topbar = (TextView) findViewById(R.id.txt_topbar);
		txt_topbar.setVisibility(View.VISIBLE);
		mNLTopbar.setSubmitListener(R.drawable.btn_tb_date,
				new NLTopbar.OnSubmitListener() {
					@Override
					public void TbSubmit() {
						final YMDPickerUtils startDatePickerUtils = new YMDPickerUtils(
								MedicineActivity.this, null);
						Dialog mDialog = Tools.getDialog(MedicineActivity.this,
								R.layout.pop_confirem_date, new Runnable() {
									@Override
									public void run() {
										final String data = startDatePickerUtils
												.dateChange().trim();

										// The picker result is read as yyyy-MM-dd; its three parts
										// become year, month and day.
										int year = Integer.parseInt(data.split(
												"-")[0]);
										int month = Integer.parseInt(data
												.split("-")[1]);
										int day = Integer.parseInt(data
												.split("-")[2]);
										// Only a month different from the one on screen triggers a
										// rebuild; with no calendar yet, the base month is
										// compared instead. Picking another day of the shown month
										// does nothing.
										if (calV != null ? (year != Integer.parseInt(calV.getShowYear())
												|| month != Integer.parseInt(calV.getShowMonth()))
												: (year != year_c || month != month_c)) {

											int gvFlag = 0;
											addGridView(); // 添加一个gridView
											// This constructor takes the picked year, month and
											// day directly instead of offsets.
											calV = new CalendarView(
													MedicineActivity.this,
													MedicineActivity.this.getResources(),
													year, month, day, list);
											gridView.setAdapter(calV);
											addTextToTopTextView(txt_topbar);
											setApplyViewVisibility();

											gvFlag++;
											// The new grid goes to index 1 after the shown one;
											// with two children both showNext and showPrevious
											// land on it, so the branch below only chooses the
											// slide direction.
											flipper.addView(gridView, gvFlag);

											// A later year, or a later month in the same year,
											// slides left like a forward swipe; anything else
											// slides right.
											if (year == year_c
													&& month > month_c
													|| year > year_c) { // 移动到下一月
												flipper.setInAnimation(AnimationUtils
														.loadAnimation(
																MedicineActivity.this,
																R.anim.push_left_in));
												flipper.setOutAnimation(AnimationUtils
														.loadAnimation(
																MedicineActivity.this,
																R.anim.push_left_out));
												flipper.showNext();
											} else { // 移动到上一月

												flipper.setInAnimation(AnimationUtils
														.loadAnimation(
																MedicineActivity.this,
																R.anim.push_right_in));
												flipper.setOutAnimation(AnimationUtils
														.loadAnimation(
																MedicineActivity.this,
																R.anim.push_right_out));
												flipper.showPrevious();
											}
											// Removing index 0 drops the old grid, leaving the new
											// one alone in the flipper.
											flipper.removeViewAt(0);
											// The picked date becomes the new base, so the offsets
											// return to 0.
											year_c = year;
											month_c = month;
											day_c = day;
											jumpMonth = 0;
											jumpYear = 0;
										}
									}
								}, null);
						((LinearLayout) mDialog.findViewById(R.id.ll_content))
								.addView(startDatePickerUtils
										.crateDateTimePicker());
						((TextView) mDialog.findViewById(R.id.tv_title))
								.setText("请选择日期");
						mDialog.show();
					}
				});
	}

	private void initData() {
		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.loading_data);

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// 得到孩子的id
					long userId = UserInfoService.CurrentChildrenId;
					// 获得班级id
					long departmentId = UserInfoService.CurrentClassId;
					// Other user types leave list untouched, and it becomes an empty list below.
					if (userType == 40) {
						// 如果老师进来，获取本班服药信息
						list = service.getTeacherExtrudeList(departmentId);
					} else if (userType == 60) {
						// 如果是家长进来，获取本孩子的的服药信息
						list = service.getParentExtrudeList(userId);
					}
				} catch (Exception e) {
					Log.e("AssessActivity", e.getMessage(), e);
				}
				// The services return null on failure; an empty list keeps later taps safe.
				if (list == null) {
					list = new ArrayList<String>();
				}
				// Message 1 tells updateHandler that list is ready.
				updateHandler.sendEmptyMessage(1);

			}
		}).start();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean isSwipe = false;
		int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
		// A horizontal drag of more than 50 pixels counts as a swipe: starting at x 300 and ending
		// at 200 gives 100, one month forward; ending at 400 gives -100, one month back. Returns
		// true only when a swipe was handled.
		if (e1.getX() - e2.getX() > 50.0F) {
			// 向左滑动
			isSwipe = true;
			addGridView(); // 添加一个gridView
			jumpMonth++; // 下一个月

			calV = new CalendarView(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, list, resId, weekColor);
			gridView.setAdapter(calV);
			addTextToTopTextView(txt_topbar);
			setApplyViewVisibility();
			gvFlag++;
			flipper.addView(gridView, gvFlag);

			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			flipper.showNext();
			// Drops the old grid once the new one is shown, so the flipper holds one grid after
			// each swipe.
			flipper.removeViewAt(0);

		} else if (e1.getX() - e2.getX() < -50.0F) {
			// 向右滑动
			isSwipe = true;
			addGridView(); // 添加一个gridView
			jumpMonth--; // 上一个月

			calV = new CalendarView(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, list, resId, weekColor);
			gridView.setAdapter(calV);
			gvFlag++;
			addTextToTopTextView(txt_topbar);
			setApplyViewVisibility();
			flipper.addView(gridView, gvFlag);

			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			flipper.showPrevious();
			flipper.removeViewAt(0);

		}
		return isSwipe;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 显示月份
	 * 
	 * @param view
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		// Produces the year, 年, the month, 月 and a tab, taken from the month the calendar shows.
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
	}

	/**
	 * 设置所在月份备注是否显示
	 */
	private void setApplyViewVisibility() {
		// For non-teachers the button and reminder show only while the shown month equals year_c
		// and month_c.
		if (!isTeacher) {
			if (calV != null) {
				int y = Integer.parseInt(calV.getShowYear());
				int m = Integer.parseInt(calV.getShowMonth());
				if (year_c == y && month_c == m) {
					btn_apply.setVisibility(View.VISIBLE);
					txt_remind.setVisibility(View.VISIBLE);
				} else {
					btn_apply.setVisibility(View.GONE);
					txt_remind.setVisibility(View.GONE);
				}
			}

		}

	}

	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		gridView = new GridView(this);
		// Seven columns, one per weekday; column width is 46, or 69 on a 480 by 800 display.
		gridView.setNumColumns(7);
		gridView.setColumnWidth(46);
		if (width == 480 && height == 800) {
			gridView.setColumnWidth(69);
		}

		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);

		gridView.setBackgroundResource(R.color.white);

		gridView.setOnTouchListener(new View.OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Sends the grid's touches to gestureDetector so drags on the calendar reach
				// onScroll.
				return MedicineActivity.this.gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Only cells from getStartPositon to getEndPosition react; cells outside that
				// range are ignored.
				if (startPosition <= position && position <= endPosition) {
					// The cell text is cut at the first dot and the part before it taken as the
					// day number.
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0]; // 这一天的阳历
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();
					// Pads day and month to two digits so ymd matches entries in list: month 3 and
					// day 7 become 03 and 07.
					if (Integer.parseInt(scheduleDay) < 10) { // 个位数前面加"0"
						scheduleDay = "0" + scheduleDay;
					}
					if (Integer.parseInt(scheduleMonth) < 10) { // 个位数前面加"0"
						scheduleMonth = "0" + scheduleMonth;
					}
					scheduleDate = new ArrayList<String>();
					scheduleDate.add(scheduleYear);
					scheduleDate.add(scheduleMonth);
					scheduleDate.add(scheduleDay);

					String ymd = new StringBuilder(String.valueOf(scheduleYear)).append("-")
					.append(scheduleMonth).append("-")
					.append(scheduleDay).toString();
					 Log.i("AAA", "ymd:" + ymd + "  currentDate:"+ currentDate);
					// Only marked dates open details: type 40 gets MedicineTeacherDetailActivity,
					// type 60 MedicineParentDetailActivity, both given ymd.
					if (list.contains(ymd)) {
						if (userType == 40) {
							Intent intent = new Intent(activity,
									MedicineTeacherDetailActivity.class);
							intent.putExtra("ymd", ymd);
							startActivity(intent);
						} else if (userType == 60) {
							Intent intent = new Intent(activity,
									MedicineParentDetailActivity.class);
							intent.putExtra("ymd", ymd);
							startActivity(intent);
						}
					}

				}

			}
		});
		gridView.setLayoutParams(params);
	}

	// 被调用时，跳转到日历首页
	@Override
	protected void onRestart() {
		int jumpMonth = MedicineActivity.jumpMonth;
		int jumpYear = MedicineActivity.jumpYear;
		// Resets the static offsets, and below the base date to today, before building the
		// calendar, so returning to this screen shows the current month with offset 0.
		MedicineActivity.jumpMonth = 0;
		MedicineActivity.jumpYear = 0;
		int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
		addGridView(); // 添加一个gridView
		year_c = Integer
				.parseInt(currentDate.split("-")[0]);
		month_c = Integer
				.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate
				.split("-")[2]);
		calV = new CalendarView(this, this.getResources(), MedicineActivity.jumpMonth, MedicineActivity.jumpYear,
				year_c, month_c, day_c, list, resId, weekColor);
		gridView.setAdapter(calV);
		addTextToTopTextView(txt_topbar);
		setApplyViewVisibility();
		gvFlag++;
		// Added after the shown grid, then index 0 is removed with no animation, so the new grid
		// simply replaces the old one.
		flipper.addView(gridView, gvFlag);

		flipper.removeViewAt(0);

		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply:
			// currentDate uses the same yyyy-MM-dd form as list, so an existing entry for today
			// only shows a toast; otherwise MedicineApplyActivity opens with today's date as ymd.
			if (list.contains(currentDate)) {

				Utils.showToast(activity, "今天的提醒已经有啦!");
			} else {
				Intent intent = new Intent();
				intent.putExtra("ymd", currentDate);
				intent.setClass(this, MedicineApplyActivity.class);
				startActivity(intent);
			}

			break;
		}
	}
}
