/*
 * The constructor does all the date work once. It turns the jump offsets into the month to show
 * and finds the weekday of day 1. It then fills dates with 42 consecutive ISO dates starting from
 * the Sunday on or before day 1. getView only reads dates, the start and end positions and the
 * marked and selected collections. setSelected is the only later change, and notifyDataSetChanged
 * redraws the grid. Cells before startPosition and after endPosition belong to the neighbouring
 * months.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/**
 * Adapter of a month grid for a 7-column GridView: 6 weeks from Sunday, the days of the shown month
 * between {@link #getStartPositon()} and {@link #getEndPosition()}, the days around it greyed.
 * Days whose "yyyy-MM-dd" is in the marked list get the mark drawable (or a colour when none is
 * given); today is bold; days in the selected list are tinted.
 */
public class CalendarView extends BaseAdapter {
	/**
	 * Six rows of seven always hold a month: day 1 falls at most at cell 6, so day 31 lands at
	 * most at cell 36.
	 */
	private static final int CELLS = 42;
	private final Context context;
	private final int showYear, showMonth, todayYear, todayMonth, todayDay;
	private final ArrayList<String> marked;
	private final int markResId, weekendColor;
	private final String[] dates = new String[CELLS];
	private final int startPosition, endPosition;
	private Collection<String> selected = new ArrayList<String>();

	/** The month jumpYear years and jumpMonth months after year_c-month_c (today being day_c). */
	public CalendarView(Context context, Resources res, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c,
			ArrayList<String> marked, int markResId, int weekendColor) {
		this.context = context;
		// Counts months from year 0 so a jump carries into the year. For example, month 11 plus
		// jumpMonth 3 gives remainder 1, which is month 2 of the next year.
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		this.showYear = months / 12;
		this.showMonth = months % 12 + 1;
		this.todayYear = year_c;
		this.todayMonth = month_c;
		this.todayDay = day_c;
		this.marked = marked == null ? new ArrayList<String>() : marked;
		this.markResId = markResId;
		this.weekendColor = weekendColor;
		Calendar c = Calendar.getInstance();
		// clear() resets every field, so the calendar holds only midnight on day 1 of the shown
		// month.
		c.clear();
		c.set(showYear, showMonth - 1, 1);
		// Calendar numbers Sunday as 1, so this is 0 for Sunday through 6 for Saturday. A month
		// starting on Wednesday with 30 days gives start 3 and end 3 + 29 = 32.
		startPosition = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		endPosition = startPosition + c.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
		// Steps back to the Sunday that begins the first row.
		c.add(Calendar.DAY_OF_MONTH, -startPosition);
		for (int i = 0; i < CELLS; i++) {
			// %tF gives yyyy-MM-dd, the same form the marked and selected lists are matched
			// against.
			dates[i] = String.format(Locale.US, "%tF", c);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** The month year-month, today being its day. */
	public CalendarView(Context context, Resources res, int year, int month, int day, ArrayList<String> marked) {
		this(context, res, 0, 0, year, month, day, marked, 0, Color.parseColor("#ee8a79"));
	}

	/** Days ("yyyy-MM-dd") drawn as selected. */
	public void setSelected(Collection<String> selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	public int getStartPositon() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	/** "day.yyyy-MM-dd" of the cell, e.g. "7.2024-05-07". */
	public String getDateByClickItem(int position) {
		// The day number is parsed from the characters after "yyyy-MM-", so "07" becomes 7.
		return Integer.parseInt(dates[position].substring(8)) + "." + dates[position];
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return dates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only when it is a TextView.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(44)));
		tv.setGravity(Gravity.CENTER);
		String date = dates[position];
		int day = Integer.parseInt(date.substring(8));
		tv.setText(String.valueOf(day));
		boolean inMonth = position >= startPosition && position <= endPosition;
		int column = position % 7;
		// The grid starts on Sunday, so column 0 is Sunday and column 6 is Saturday.
		tv.setTextColor(!inMonth ? Color.LTGRAY : column == 0 || column == 6 ? weekendColor : Color.DKGRAY);
		boolean today = inMonth && showYear == todayYear && showMonth == todayMonth && day == todayDay;
		tv.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
		// Reset first, because a recycled cell keeps its previous background.
		tv.setBackgroundColor(Color.WHITE);
		// A mark takes precedence over selection. Days outside the shown month are never marked or
		// tinted, even when listed.
		if (inMonth && marked.contains(date)) {
			if (markResId != 0) {
				tv.setBackgroundResource(markResId);
			} else {
				tv.setBackgroundColor(Color.parseColor("#ffd8a8"));
			}
		} else if (inMonth && selected.contains(date)) {
			tv.setBackgroundColor(Color.parseColor("#b8e6a0"));
		}
		return tv;
	}
}
