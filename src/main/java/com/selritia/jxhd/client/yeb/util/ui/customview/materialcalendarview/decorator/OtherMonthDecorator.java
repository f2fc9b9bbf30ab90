/*
 * Compares each day's month with widget.getCurrentDate(), so the test follows whichever page the
 * widget reports at the time it decorates.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

/** Days outside the month the page shows, in light grey. */
public class OtherMonthDecorator implements DayViewDecorator {
	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// sameMonth is called on the day with the widget's date as its argument. Days of the shown
		// month are left untouched.
		if (!day.sameMonth(widget.getCurrentDate()))
			view.setTextColor(0xffbbbbbb);
	}
}
