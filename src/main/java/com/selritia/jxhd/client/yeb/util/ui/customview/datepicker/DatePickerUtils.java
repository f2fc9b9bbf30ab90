/*
 * Adds the time half to DatePickerView. The constructor shows the TimePicker, crateDateTimePicker
 * hands out the inherited view, and dateChange joins the picked day with its hours and minutes,
 * with seconds always 00.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.datepicker;

import android.app.Activity;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Day and time picker for a dialog: starts at time (yyyy-MM-dd HH:mm, or now when null), gives
 * yyyy-MM-dd HH:mm:ss.
 */
public class DatePickerUtils extends DatePickerView {

	public DatePickerUtils(Activity activity, String time) {
		super(activity, time, true);
	}

	public View crateDateTimePicker() {
		return getPickerView();
	}

	public String dateChange() {
		// Hour 9 and minute 5 append " 09:05:00" to the day.
		return getSelectedDate() + String.format(Locale.US, " %02d:%02d:00", timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
	}

	/** Compares two "yyyy-MM-dd HH:mm:ss" times: negative when a is earlier, 0 when equal, else positive. */
	public static int compareStrDate(String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			// If either string fails to parse, the strings are compared character by character
			// instead.
			return format.parse(a).compareTo(format.parse(b));
		} catch (ParseException e) {
			return a.compareTo(b);
		}
	}
}
