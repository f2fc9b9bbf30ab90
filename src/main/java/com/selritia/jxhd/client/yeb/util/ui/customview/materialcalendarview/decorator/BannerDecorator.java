/*
 * Decorator that replaces the number of every 1st of a month with the month's short name in the
 * default locale.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;

/** The first day of a month shows the month's name, so a page across two months reads plainly. */
public class BannerDecorator implements DayViewDecorator {
	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// Matches any month's 1st, including one from a neighbouring month on the same page; a
		// later decorator may set the text again.
		if (day.getDay() == 1)
			view.setText(new SimpleDateFormat("MMM").format(day.getDate()));
	}
}
