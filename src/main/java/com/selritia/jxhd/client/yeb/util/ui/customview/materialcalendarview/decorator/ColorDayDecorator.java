/*
 * Decorator that fills the cell behind each listed day with an oval of the given colour and turns
 * its text white.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

import java.util.Collection;

/** Days of the collection drawn white on a round patch of one colour. */
public class ColorDayDecorator implements DayViewDecorator {
	private final int color;
	private final Collection<CalendarDay> days;

	public ColorDayDecorator(int color, Collection<CalendarDay> days) {
		this.color = color;
		this.days = days;
	}

	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// Days that leave the collection lose the patch, because each redraw resets background and
		// text colour first.
		if (days.contains(day)) {
			// A new drawable for each cell, so no drawable state is shared between cells.
			GradientDrawable patch = new GradientDrawable();
			patch.setShape(GradientDrawable.OVAL);
			patch.setColor(color);
			view.setBackground(patch);
			view.setTextColor(0xffffffff);
		}
	}
}
