/*
 * Gives every day cell the same base text colour and size, and sets both every time, so a
 * decorator that recolours a day only keeps its colour if it runs after this one.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

/** The plain look of every day: dark grey numbers of one size. */
public class DefaultDayDecorator implements DayViewDecorator {
	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		view.setTextColor(0xff333333);
		// setTextSize with a plain number takes scaled pixels (sp), so 14 follows the user's font
		// scale.
		view.setTextSize(14);
	}
}
