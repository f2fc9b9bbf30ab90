/*
 * Callback that restyles one day cell; it runs only for visible cells, after the cell is reset to
 * the plain look.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview;

import android.widget.TextView;

/** Changes the look of the day cells it applies to; the calendar applies its decorators in the order added. */
public interface DayViewDecorator {
	void decorate(MaterialCalendarView widget, CalendarDay day, TextView view);
}
