/*
 * Marks a single day. Its date is taken once, when the decorator is built, so a long-lived
 * instance keeps marking that day after midnight unless setDate moves it. The bitmap, if given,
 * decides the look for the instance's whole life.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.decorator;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.DayViewDecorator;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.MaterialCalendarView;

import java.util.Date;

/** Marks one day, today unless setDate moves the mark: with the picture given, else green bold. */
public class TodayDecorator implements DayViewDecorator {
	private final Bitmap bitmap;
	/**
	 * Evaluated once per instance, at construction.
	 */
	private CalendarDay date = CalendarDay.today();

	public TodayDecorator() {
		// A null bitmap selects the green bold text style in decorate.
		this(null);
	}

	public TodayDecorator(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setDate(Date date) {
		this.date = CalendarDay.from(date);
	}

	public void decorate(MaterialCalendarView widget, CalendarDay day, TextView view) {
		// The early return leaves every other day exactly as it is.
		if (!day.equals(date))
			return;
		if (bitmap != null)
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		else {
			view.setTextColor(0xff75b721);
			view.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}
}
