/*
 * Greys the text of days that come before every class day in CalendarDayCache.classDays.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.cache.CalendarDayCache;

/** Days before the first class day of the month last loaded, in grey: nothing is planned there. */
public class MinDecorator implements DayViewDecorator {
	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// Locks on the shared set while iterating, so another thread that also synchronises on it
		// cannot change it mid-loop.
		synchronized (CalendarDayCache.classDays) {
			// Stops at the first class day on or before this day. With class days 3 and 10, day 1
			// is before both and is greyed; day 5 stops at 3.
			for (CalendarDay classDay : CalendarDayCache.classDays)
				if (!day.isBefore(classDay))
					return;
		}
		// An empty set lets every day through the loop, so this check leaves all days uncoloured
		// while no class days are loaded.
		if (!CalendarDayCache.classDays.isEmpty())
			view.setTextColor(0xff999999);
	}
}
