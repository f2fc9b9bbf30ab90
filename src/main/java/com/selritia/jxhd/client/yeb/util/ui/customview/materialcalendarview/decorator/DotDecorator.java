/*
 * Puts a small filled circle below the number of each day found in the shared
 * CalendarDayCache.classDays. Days not in that set are left as they are, so this decorator never
 * removes a dot.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.cache.CalendarDayCache;

/** A green dot under the class days of the month last loaded. */
public class DotDecorator implements DayViewDecorator {
	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		if (CalendarDayCache.classDays.contains(day)) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(0xff75b721);
			// setCompoundDrawables uses the bounds the drawable already has, so they must be set
			// first or the dot has zero size; 8 by 8 is in pixels, not dp.
			dot.setBounds(0, 0, 8, 8);
			// The fourth slot is the bottom one, so the dot sits under the text.
			view.setCompoundDrawables(null, null, null, dot);
		}
	}
}
