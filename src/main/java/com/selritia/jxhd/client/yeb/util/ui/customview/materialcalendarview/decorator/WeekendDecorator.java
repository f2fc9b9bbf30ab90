/*
 * Colours the text of Saturday and Sunday cells orange, reading the weekday from the Calendar that
 * CalendarDay provides.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;

/** Saturdays and Sundays in orange. */
public class WeekendDecorator implements DayViewDecorator {
	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) whatever day the locale starts its week
		// on, so the two constants always pick out the weekend.
		int weekDay = day.getCalendar().get(Calendar.DAY_OF_WEEK);
		if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY)
			view.setTextColor(0xffff7a45);
	}
}
