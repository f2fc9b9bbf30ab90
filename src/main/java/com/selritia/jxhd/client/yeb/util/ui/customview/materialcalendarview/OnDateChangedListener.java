/*
 * Listener for page changes; onDateChanged forwards to onDateSelected, so implementing either one
 * receives the call.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview;

/** Told when the calendar pages to another month or week, with the day the new page stands for. */
public interface OnDateChangedListener {
	default void onDateChanged(MaterialCalendarView widget, CalendarDay date) {
		onDateSelected(widget, date);
	}

	default void onDateSelected(MaterialCalendarView widget, CalendarDay date) {
	}
}
