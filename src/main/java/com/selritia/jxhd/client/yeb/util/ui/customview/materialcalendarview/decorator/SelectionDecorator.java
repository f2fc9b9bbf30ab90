/*
 * Holds one chosen day and one background drawable, and puts that drawable behind the matching
 * cell. Until setDate is called the day is null, so no cell matches.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

import java.util.Date;

/** Draws the day set by setDate on the given background. */
public class SelectionDecorator implements DayViewDecorator {
	/**
	 * This same drawable instance is set as the background of the matching cell on each call.
	 */
	private final Drawable drawable;
	private CalendarDay date;

	public SelectionDecorator(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setDate(Date date) {
		this.date = CalendarDay.from(date);
	}

	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// day is the receiver, so a null date just fails the match. Cells that don't match keep
		// their background.
		if (day.equals(date))
			view.setBackground(drawable);
	}
}
