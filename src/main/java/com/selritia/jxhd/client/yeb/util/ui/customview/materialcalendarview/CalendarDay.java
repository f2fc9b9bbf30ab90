/*
 * Value type for one calendar day, keyed on year, 0-based month and day of month, that converts
 * from and to Calendar and Date in the default time zone.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/** One day of the calendar (year, 0-based month, day of month); equal days are equal objects. */
public final class CalendarDay {
	/**
	 * Stored as given, with no range check.
	 */
	private final int year, month, day;

	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public static CalendarDay from(Calendar c) {
		return new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public static CalendarDay from(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return from(c);
	}

	public static CalendarDay today() {
		return from(Calendar.getInstance());
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		// clear() drops the time of day, so equal days map to equal Dates at midnight.
		c.clear();
		c.set(year, month, day);
		return c;
	}

	public Date getDate() {
		return getCalendar().getTime();
	}

	public boolean isBefore(CalendarDay other) {
		// Packs each day into one number; month below 12 and day below 32 keep the order, e.g.
		// month 0 day 31 gives y*384+31, below month 1 day 1 at y*384+33.
		return (year * 12 + month) * 32 + day < (other.year * 12 + other.month) * 32 + other.day;
	}

	public boolean sameMonth(CalendarDay other) {
		return year == other.year && month == other.month;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month
				&& ((CalendarDay) o).day == day;
	}

	@Override
	public int hashCode() {
		// Same packing as isBefore, so each valid day gets its own value.
		return (year * 12 + month) * 32 + day;
	}

	@Override
	public String toString() {
		return year + "-" + (month + 1) + "-" + day;
	}
}
