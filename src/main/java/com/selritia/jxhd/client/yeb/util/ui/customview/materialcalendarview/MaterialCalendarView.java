/*
 * Shows a title, a weekday header and a grid of day TextViews built in code, paging by month or by
 * week. The field page holds the first day of what is shown; rebuild lays out fresh cells from it,
 * each tagged with its CalendarDay, and invalidateDecorators then resets and restyles every cell.
 * Paging by swipe or goToNext/goToPrevious moves page and tells the page listener, while a tap
 * selects a day and tells the click listener. Mode and first weekday change only through the State
 * editor, whose commit recomputes page and rebuilds.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A month (or week) grid of days: pages forward and back, reports taps on days and page changes,
 * and draws each day through its decorators.
 */
public class MaterialCalendarView extends LinearLayout {
	/** setShowOtherDates flag: the days of the months before and after are drawn on a month page. */
	public static final int SHOW_OTHER_MONTHS = 1;

	private final TextView title;
	private final LinearLayout weekHeader, grid;
	private final List<TextView> cells = new ArrayList<TextView>();
	private final List<DayViewDecorator> decorators = new ArrayList<DayViewDecorator>();
	/**
	 * One editor reused for every edit; pending values sit on it between edit() and commit().
	 */
	private final State state = new State();
	private final GestureDetector swipe;
	private CalendarMode mode = CalendarMode.MONTHS;
	private int firstDayOfWeek = Calendar.SUNDAY;
	/** First day of the page shown: the 1st of the month, or the first day of the week. */
	private CalendarDay page;
	private CalendarDay selected;
	/**
	 * allowClickOutside starts true; the other flags start false, so swipes do not page until
	 * setPagingEnabled(true).
	 */
	private boolean showOtherDates, allowClickOutside = true, pagingEnabled, dayPadding;
	private OnDateClickListener clickListener;
	private OnDateChangedListener pageListener;

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, dp(8), 0, dp(8));
		addView(title);
		weekHeader = new LinearLayout(context);
		addView(weekHeader);
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid);
		swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (!pagingEnabled || Math.abs(vx) < Math.abs(vy))
					return false;
				if (vx < 0)
					goToNext();
				else
					goToPrevious();
				return true;
			}
		});
		// Opens on the page holding today, in month mode with Sunday first.
		page = pageStart(CalendarDay.today());
		rebuild();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Lets the fling detector see touches aimed at day cells; when it reports a handled fling,
		// the calendar takes the gesture from the cells.
		return swipe.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	/** The mode and first day of week, changed through state().edit()...commit(). */
	public State state() {
		return state;
	}

	public class State {
		private CalendarMode newMode;
		private int newFirstDay;

		/**
		 * Call this first: it copies the live mode and first weekday, so commit changes only what
		 * was set after it.
		 */
		public State edit() {
			newMode = mode;
			newFirstDay = firstDayOfWeek;
			return this;
		}

		public State setCalendarMode(CalendarMode m) {
			newMode = m;
			return this;
		}

		public State setCalendarDisplayMode(CalendarMode m) {
			return setCalendarMode(m);
		}

		public State setFirstDayOfWeek(int day) {
			newFirstDay = day;
			return this;
		}

		public void commit() {
			// Reads the day to keep in view before the mode changes, since getCurrentDate depends
			// on the old mode.
			CalendarDay shown = selected != null ? selected : getCurrentDate();
			mode = newMode;
			firstDayOfWeek = newFirstDay;
			// Switching to weeks, for example, shows the selected day's week, or the week of the
			// page's day when nothing is selected.
			page = pageStart(shown);
			rebuild();
		}
	}

	public void setTopbarVisible(boolean visible) {
		title.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setBuildWeekDayState(boolean visible) {
		weekHeader.setVisibility(visible ? VISIBLE : GONE);
	}

	/** Flags such as SHOW_OTHER_MONTHS. */
	public void setShowOtherDates(int flags) {
		// Only the SHOW_OTHER_MONTHS bit is read; other bits are ignored.
		showOtherDates = (flags & SHOW_OTHER_MONTHS) != 0;
		invalidateDecorators();
	}

	/** Whether a horizontal swipe pages the calendar. */
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	public void setAllowClickDaysOutsideCurrentMonth(boolean allow) {
		allowClickOutside = allow;
	}

	/** Whether the day cells are drawn with space around them. */
	public void setDayPaddingState(boolean padding) {
		dayPadding = padding;
		invalidateDecorators();
	}

	public void setOnDateChangedListener(OnDateClickListener listener) {
		clickListener = listener;
	}

	public void setOnMonthChangedListener(OnDateChangedListener listener) {
		pageListener = listener;
	}

	public void setSelectedDate(Date date) {
		setSelectedDate(CalendarDay.from(date));
	}

	/** Selects the day and shows its page; no listener is told. */
	public void setSelectedDate(CalendarDay day) {
		selected = day;
		page = pageStart(day);
		rebuild();
	}

	public CalendarDay getSelectedDate() {
		return selected;
	}

	/** The day the page stands for: the 1st of the month shown, or the middle of the week shown. */
	public CalendarDay getCurrentDate() {
		// A month page already starts on the 1st, so it is returned as is.
		if (mode == CalendarMode.MONTHS)
			return page;
		Calendar c = page.getCalendar();
		// Three days after the week's first day is the fourth of seven, the middle one.
		c.add(Calendar.DAY_OF_MONTH, 3);
		return CalendarDay.from(c);
	}

	public void addDecorator(DayViewDecorator decorator) {
		decorators.add(decorator);
		invalidateDecorators();
	}

	public void addDecorators(DayViewDecorator... list) {
		Collections.addAll(decorators, list);
		invalidateDecorators();
	}

	public void goToPrevious() {
		turnPage(-1);
	}

	public void goToNext() {
		turnPage(1);
	}

	private void turnPage(int step) {
		Calendar c = page.getCalendar();
		// Adding months to a 1st lands on a 1st, so page keeps its invariant.
		if (mode == CalendarMode.MONTHS)
			c.add(Calendar.MONTH, step);
		else
			c.add(Calendar.DAY_OF_MONTH, 7 * step);
		page = CalendarDay.from(c);
		rebuild();
		// The listener hears only paging; setSelectedDate and commit move the page without telling
		// it.
		if (pageListener != null)
			pageListener.onDateChanged(this, getCurrentDate());
	}

	/**
	 * Walks back from day to the 1st of its month, or back up to six days to the configured first
	 * weekday.
	 */
	private CalendarDay pageStart(CalendarDay day) {
		Calendar c = day.getCalendar();
		if (mode == CalendarMode.MONTHS)
			c.set(Calendar.DAY_OF_MONTH, 1);
		else
			while (c.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek)
				c.add(Calendar.DAY_OF_MONTH, -1);
		return CalendarDay.from(c);
	}

	private void rebuild() {
		weekHeader.removeAllViews();
		grid.removeAllViews();
		cells.clear();
		Calendar c = page.getCalendar();
		// The grid starts on the first weekday on or before page, so a month page can open with
		// the last days of the month before.
		while (c.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek)
			c.add(Calendar.DAY_OF_MONTH, -1);
		// Weekday names follow the default locale and come from the first row's dates.
		SimpleDateFormat weekDay = new SimpleDateFormat("EEE");
		// Six rows of seven cells cover any month, since even a 31-day month starting on the last
		// weekday spans six weeks.
		for (int r = 0; r < (mode == CalendarMode.WEEKS ? 1 : 6); r++) {
			LinearLayout row = new LinearLayout(getContext());
			for (int i = 0; i < 7; i++) {
				if (r == 0) {
					TextView label = new TextView(getContext());
					label.setGravity(Gravity.CENTER);
					label.setText(weekDay.format(c.getTime()));
					weekHeader.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				}
				final TextView cell = new TextView(getContext());
				cell.setGravity(Gravity.CENTER);
				// The tag is how clicks and invalidateDecorators recover each cell's day.
				cell.setTag(CalendarDay.from(c));
				cell.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						onDayClick((CalendarDay) v.getTag());
					}
				});
				// Each cell takes an equal share of the width and 40 dp of height.
				row.addView(cell, new LayoutParams(0, dp(40), 1));
				cells.add(cell);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			grid.addView(row);
		}
		invalidateDecorators();
	}

	private void onDayClick(CalendarDay day) {
		// Only month mode has outside days; in week mode every cell takes taps.
		if (mode == CalendarMode.MONTHS && !day.sameMonth(page) && !allowClickOutside)
			return;
		// The selection is stored but nothing in this class draws it, so a decorator has to show
		// it.
		selected = day;
		invalidateDecorators();
		if (clickListener != null)
			clickListener.onDateClick(this, day, true);
	}

	/** Draws every day again from its decorators. */
	public void invalidateDecorators() {
		if (page == null)
			return;
		// In week mode the title shows the month of the week's middle day.
		title.setText(new SimpleDateFormat("yyyy-MM").format(getCurrentDate().getDate()));
		// Vertical cell padding: 6 dp with setDayPaddingState(true), else 2 dp.
		int pad = dayPadding ? dp(6) : dp(2);
		for (TextView cell : cells) {
			CalendarDay day = (CalendarDay) cell.getTag();
			// Hidden cells are blanked and disabled, so they show no number, take no taps and are
			// skipped by decorators.
			boolean hidden = mode == CalendarMode.MONTHS && !day.sameMonth(page) && !showOtherDates;
			cell.setText(hidden ? "" : String.valueOf(day.getDay()));
			cell.setEnabled(!hidden);
			// Each redraw first restores the plain look, so decorations from an earlier pass do
			// not linger on days that no longer match; later decorators can overwrite earlier
			// ones.
			cell.setTextColor(Color.BLACK);
			cell.setTypeface(Typeface.DEFAULT);
			cell.setBackground(null);
			cell.setCompoundDrawables(null, null, null, null);
			cell.setPadding(0, pad, 0, pad);
			if (!hidden)
				for (DayViewDecorator d : decorators)
					d.decorate(this, day, cell);
		}
	}

	private int dp(float v) {
		// Rounds to the nearest pixel: 6 dp at density 1.75 is 10.5, giving 11.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
