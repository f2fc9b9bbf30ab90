/*
 * Bolds the cell of the current date, asking CalendarDay.today() afresh on every call rather than
 * keeping it, so the day that counts as today is decided when each cell is decorated.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.graphics.Typeface;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

/** The real today in bold, wherever the selection is. */
public class HighlightDecorator implements DayViewDecorator {
	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// There is no else branch, so a day that is not today keeps whatever typeface it already
		// has.
		if (day.equals(CalendarDay.today()))
			view.setTypeface(Typeface.DEFAULT_BOLD);
	}
}
