/*
 * Draws a green outlined circle as the background of the cell whose day equals the date last
 * passed to setDate. A new GradientDrawable is built for each matching cell, so no two views share
 * a ring.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

import java.util.Date;

/** Rings the day set by setDate (the day last tapped). */
public class SelectionDecorator2 implements DayViewDecorator {
	private CalendarDay date;

	public void setDate(Date date) {
		this.date = CalendarDay.from(date);
	}

	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// Until setDate is called, date is null and no cell is ringed.
		if (day.equals(date)) {
			GradientDrawable ring = new GradientDrawable();
			ring.setShape(GradientDrawable.OVAL);
			// Only a 3-pixel stroke is set and no fill colour, so the number stays visible inside
			// the ring.
			ring.setStroke(3, 0xff75b721);
			view.setBackground(ring);
		}
	}
}
