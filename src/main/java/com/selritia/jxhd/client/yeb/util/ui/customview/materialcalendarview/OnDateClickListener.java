/*
 * Listener for day taps; onDateClick forwards to onDateClicked, so implementing either one
 * receives the call.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview;

/** Told when a day is tapped; that day is then the selected one. */
public interface OnDateClickListener {
	default void onDateClick(MaterialCalendarView widget, CalendarDay date, boolean selected) {
		onDateClicked(widget, date, selected);
	}

	default void onDateClicked(MaterialCalendarView widget, CalendarDay date, boolean selected) {
	}
}
