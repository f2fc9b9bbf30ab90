/*
 * A week-strip calendar view. It builds a 6×7 grid of yyyy-MM-dd strings for one month, shows one
 * row at a time in seven day views, and pages through the rows with the arrow images, rebuilding
 * the grid for the neighbouring month at either edge. The fields weeks, weekIndex, currentWeek and
 * selectedDate carry that state. Each change of currentWeek is followed by an empty message to the
 * handler, which redraws the title, day numbers and highlight. Tapping a day highlights it, stores
 * it as selectedDate and reports it to the OnDayClickListener.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarLayout extends LinearLayout implements View.OnClickListener {
	private final String DATE_FORMAT = "yyyy-MM-dd";
	private SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
	ImageView leftArrow;
	ImageView rightArrow;
	TextView titleView;
	TextView weekDay1 ;//周一
	TextView weekDay2 ;//周二
	TextView weekDay3 ;//周三
	TextView weekDay4 ;//周四
	TextView weekDay5 ;//周五
	TextView weekDay6 ;//周六
	TextView weekDay7 ;//周日
	/**
	 * Ordered Monday to Sunday, so index i shows column i of currentWeek.
	 */
	List<TextView> dayViews = new ArrayList<TextView>();
	Calendar calendar;
	int weekIndex = 0;
	String selectedDate;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so each
	 * redraw runs later on that thread. The listener also fires whenever the selected date is
	 * redrawn, not only when it is tapped.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String startDate = formatTitleDate(currentWeek[0]);
			String endDate = formatTitleDate(currentWeek[6]);
			titleView.setText(startDate+"--"+endDate);
			for (int i = 0; i < dayViews.size(); i++) {
				TextView dayView = dayViews.get(i);
				dayView.setTag(currentWeek[i]);
				dayView.setText(formatDayNumber(currentWeek[i]));
				// The tag holds the cell's yyyy-MM-dd string, so it compares directly with
				// selectedDate.
				if(dayView.getTag().toString().equals(selectedDate)){
					dayView.setBackgroundResource(R.drawable.panel_new_msg_bg);
					if(listener != null){
						listener.onClick(currentWeek[i]);
					}
				}else{
					dayView.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
		};
	};
	
	/**
	 * 查找当前时间对应的周
	 */
	private int findCurrentWeekIndex(String[][] weeks){
		// Only the inner loop is left on a match. A grid holds 42 consecutive distinct dates, so
		// today matches at most once. If today is not in the grid, row 0 is returned.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		String dateStr = dateFormat.format(cal.getTime());
		int weekIndex = 0;
		for (int i = 0; i < weeks.length; i++) {
			for (int j = 0; j < weeks[i].length; j++) {
				String date = weeks[i][j];
				if(dateStr.equals(date)){
					weekIndex = i;
					break;
				}
			}
		}
		return weekIndex;
	}
	/**
	 * 查找日期所在的周
	 */
	private int findWeekIndexOf(String[][] weeks, String date){
		// Returns the first row that holds the date, or -1 when it is absent.
		for (int i = 0; i < weeks.length; i++) {
			for (int j = 0; j < weeks[i].length; j++) {
				if(date.equals(weeks[i][j])){
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * 格式化日期，补充0
	 */
	private String normalizeDate(String dateStr){
		// Zero-pads a loosely written date. For example, a day written with month 3 and day 5 as
		// "-3-5" comes back with "-03-05". The input must parse with the yyyy-MM-dd pattern.
		ParsePosition position = new ParsePosition(0);
		Date date = dateFormat.parse(dateStr, position);
		return dateFormat.format(date);
	}
	/**
	 * 格式化日期
	 * @param dateStr 当前日期字符串
	 * @param currentFormat 当前格式
	 * @param newFormat 新的格式
	 */
	private String convertDate(String dateStr,String currentFormat,String newFormat){
		// Parses with currentFormat and prints with newFormat. For example, formatDayNumber turns
		// "…-03-05" into "5", and formatTitleDate turns it into "03月05日".
		SimpleDateFormat format = new SimpleDateFormat(currentFormat);
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat newFormatObj = new SimpleDateFormat(newFormat);
		return newFormatObj.format(date);
	}
	
	/**
	 * 格式化日期
	 */
	private String formatDate(Date date){
		return dateFormat.format(date);
	}
	private void initViews(){
		leftArrow = (ImageView) findViewById(R.id.img_left);
		leftArrow.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_time);
		rightArrow = (ImageView) findViewById(R.id.img_right);
		rightArrow.setOnClickListener(this);
		weekDay1 = (TextView) findViewById(R.id.txt_weeks_1);
		weekDay2 = (TextView) findViewById(R.id.txt_weeks_2);
		weekDay3 = (TextView) findViewById(R.id.txt_weeks_3);
		weekDay4 = (TextView) findViewById(R.id.txt_weeks_4);
		weekDay5 = (TextView) findViewById(R.id.txt_weeks_5);
		weekDay6 = (TextView) findViewById(R.id.txt_weeks_6);
		weekDay7 = (TextView) findViewById(R.id.txt_weeks_7);
		weekDay1.setOnClickListener(this);
		weekDay2.setOnClickListener(this);
		weekDay3.setOnClickListener(this);
		weekDay4.setOnClickListener(this);
		weekDay5.setOnClickListener(this);
		weekDay6.setOnClickListener(this);
		weekDay7.setOnClickListener(this);
		dayViews.add(weekDay1);
		dayViews.add(weekDay2);
		dayViews.add(weekDay3);
		dayViews.add(weekDay4);
		dayViews.add(weekDay5);
		dayViews.add(weekDay6);
		dayViews.add(weekDay7);
	}
	/**
	 * 选中某天
	 */
	private void selectDay(int id){
		// The view is matched by id. The listener is called before selectedDate is updated, so
		// during the callback selectedDate still holds the previous choice.
		for (int i = 0; i < dayViews.size(); i++) {
			TextView textView = dayViews.get(i);
			if(textView.getId() == id){
				textView.setBackgroundResource(R.drawable.panel_new_msg_bg);
				if(listener!=null){
					listener.onClick(currentWeek[i]);
				}
				selectedDate = textView.getTag().toString();
			}else{
				textView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}
	}
	/**
	 * 构建周数据
	 */
	private String[][] buildWeeks(int year,int month){
		// Fills 42 cells starting on a Monday: trailing days of the previous month, then every day
		// of this month, then leading days of the next month. The month is 0-based as in
		// Calendar.MONTH. The cells are then cut into six rows of seven.
		int monthDayCount = 42;
		int preMonthCount;
		int currentDayCount;
		int [] dayNums = new int[monthDayCount];
		String[] weekDays= new  String[monthDayCount];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Mapping Sunday to 8 and subtracting 2
		// gives the number of leading cells: a Monday 1st gives 0, a Wednesday 1st gives 2, a
		// Sunday 1st gives 6.
		preMonthCount = calendar.get(Calendar.DAY_OF_WEEK);
		preMonthCount = preMonthCount == 1?8:preMonthCount;
		preMonthCount -= 2;
		dayNums[preMonthCount] = 1;
		//计算上月信息
		if (preMonthCount > 0) {
			//上月的最后一天
			calendar.set(Calendar.DAY_OF_MONTH,0);
			
			// Day 0 rolled the calendar to the previous month's last day. For example, with 2
			// leading cells and a 30-day previous month, cells 1 and 0 get days 30 and 29.
			int preMonthMaxDay = calendar.get(Calendar.DAY_OF_MONTH);
			int preMonth = calendar.get(Calendar.MONTH)+1;
			int preYear = calendar.get(Calendar.YEAR);
			for (int i = preMonthCount-1; i >= 0; i--) {
				dayNums[i] = preMonthMaxDay;
				weekDays[i] = normalizeDate(preYear+"-"+preMonth+"-"+preMonthMaxDay);
				preMonthMaxDay = preMonthMaxDay - 1;
			}
			//日期设为首格对应的上月日期
			calendar.set(Calendar.DAY_OF_MONTH,dayNums[0]);
		}
		// 先回到1号，避免设置月份时日期溢出到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Adding one month and then setting day 0 lands on the last day of the requested month,
		// which gives its day count and its 1-based month number.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.add(Calendar.MONTH, 1);
		//计算当前月天数
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		currentDayCount = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < currentDayCount; i++) {
			dayNums[preMonthCount+i] = i+1;
			weekDays[preMonthCount + i] = normalizeDate(year+"-"+currentMonth+"-"+(i+1));
		}
		
		// Adding two months and then setting day 0 lands on the last day of the following month,
		// which gives that month's number and year. Any day clamping by add stays inside the month
		// that day 0 then leaves.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.add(Calendar.MONTH, 2);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		//计算下月信息
		int nextMonth = calendar.get(Calendar.MONTH)+1;
		int nextYear = calendar.get(Calendar.YEAR);
		// Numbers the remaining cells from 1. For example, 6 leading cells plus 31 days leave
		// cells 37 to 41 as days 1 to 5.
		for (int i = preMonthCount + currentDayCount; i < monthDayCount; i++) {
			dayNums[i] = i-(preMonthCount + currentDayCount)+1;
			weekDays [i] = normalizeDate(nextYear+"-"+nextMonth+"-"+(i-(preMonthCount + currentDayCount)+1));
		}
		
		// Cell i goes to row i/7, column i%7.
		String[][] weeks = new String[6][7];
		for (int i = 0; i < weekDays.length; i++) {
			if (i < 7) {
				weeks[0][i] = weekDays[i];
			} else if (i < 14) {
				weeks[1][i-7] = weekDays[i];
			} else if (i < 21) {
				weeks[2][i-14] = weekDays[i];
			} else if (i < 28) {
				weeks[3][i-21] = weekDays[i];
			} else if (i < 35) {
				weeks[4][i-28] = weekDays[i];
			} else if (i < 42) {
				weeks[5][i-35] = weekDays[i];
			}
		}
		return weeks;
	}
	/**
	 * 格式化标题日期
	 */
	private String formatTitleDate(String currentDate){
		return convertDate(currentDate, DATE_FORMAT, "MM月dd日");
	}
	/**
	 * 格式化天数字
	 */
	private String formatDayNumber(String currentDate){
		return convertDate(currentDate, DATE_FORMAT, "d");
	}
	
	/**
	 * 当前周数
	 */
	String[] currentWeek;
	/**
	 * 二维数组存储整月所有天数
	 */
	String[][] weeks;
	/**
	 * The layout is inflated into this view first so that initViews can find the child views. The
	 * view then opens on the row holding today, with today selected.
	 */
	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.calenderlayout, this, true);
		initViews();
		calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		selectedDate = formatDate(calendar.getTime());
		weeks = buildWeeks(year, month);
		weekIndex = findCurrentWeekIndex(weeks);
		currentWeek = weeks[weekIndex];
		handler.sendEmptyMessage(0);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_left) {
			if(weekIndex > 0){
				weekIndex--;
				currentWeek = weeks[weekIndex];
				handler.sendEmptyMessage(0);
			}else{
				// calendar tracks only which month the grid shows. Just its year and month are
				// passed to buildWeeks.
				calendar.add(Calendar.MONTH, -1);
				weeks = buildWeeks(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
				// The previous month's grid is opened at the row before the one holding the old
				// first day.
				weekIndex = findWeekIndexOf(weeks, currentWeek[0]) - 1;
				currentWeek = weeks[weekIndex];
				handler.sendEmptyMessage(0);
			}
		} else if (id == R.id.img_right) {
			// Rows run from 0 to 5, so moving right from row 5 needs the next month's grid.
			if(weekIndex < 5){
				weekIndex++;
				currentWeek = weeks[weekIndex];
				handler.sendEmptyMessage(0);
			}else{
				calendar.add(Calendar.MONTH, 1);
				weeks = buildWeeks(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
				// The old row 5 is row 0 or 1 of the next grid and was already shown, so paging
				// starts at the row after it.
				weekIndex = findWeekIndexOf(weeks, currentWeek[0]) + 1;
				currentWeek = weeks[weekIndex];
				handler.sendEmptyMessage(0);
			}
		} else{
			// Any other clicked view is one of the seven day views.
			selectDay(v.getId());
		}
	}
	
	/**
	 * 日期点击事件
	 */
	public interface OnDayClickListener{
		void onClick(String currentDate);
	}
	
	public OnDayClickListener listener;
	public void setOnDayOfWeekClickListener(OnDayClickListener listener){
		this.listener = listener;
	}
}
