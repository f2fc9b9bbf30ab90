/*
 * Decorator that puts a bitmap below the number of each day found in its collection.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

import java.util.Collection;

/** Days of the collection marked with a small picture under the number. */
public class BitmapDayDecorator implements DayViewDecorator {
	private final Bitmap bitmap;
	private final Collection<CalendarDay> days;

	public BitmapDayDecorator(Bitmap bitmap, Collection<CalendarDay> days) {
		this.bitmap = bitmap;
		// The collection is kept by reference, so later changes to it apply on the next redraw.
		this.days = days;
	}

	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// A null bitmap leaves every cell untouched.
		if (bitmap != null && days.contains(day)) {
			BitmapDrawable mark = new BitmapDrawable(view.getResources(), bitmap);
			// setCompoundDrawables uses the drawable's own bounds, so they are set here to 80% of
			// the text size: 40 px text gives a 32 px mark.
			int size = (int) (view.getTextSize() * 0.8f);
			mark.setBounds(0, 0, size, size);
			view.setCompoundDrawables(null, null, null, mark);
		}
	}
}
