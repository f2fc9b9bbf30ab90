/*
 * MONTHS pages a six-row grid by month; WEEKS pages a single row by seven days.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview;

/** What one page of the calendar shows: a whole month or one week. */
public enum CalendarMode {
	MONTHS, WEEKS
}
