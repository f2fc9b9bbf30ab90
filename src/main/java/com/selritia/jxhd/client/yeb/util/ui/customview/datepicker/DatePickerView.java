/*
 * Inflates datepicker_layout holding a DatePicker and a TimePicker, sets both from one Calendar,
 * and hides the time picker unless asked for it. Subclasses read the pickers through the protected
 * fields, and getSelectedDate formats the day.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selritia.jxhd.client.yeb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Spinner date picker (and time, for DatePickerUtils) set to a "yyyy-MM-dd[ HH:mm]" value, or now
 * when that is empty or does not parse. The view goes into a dialog's content area.
 */
public class DatePickerView {
	protected final View view;
	protected final DatePicker datePicker;
	protected final TimePicker timePicker;

	public DatePickerView(Context context, String date) {
		this(context, date, false);
	}

	/**
	 * Package-private, so only classes in this package, such as DatePickerUtils, can ask for the
	 * time picker.
	 */
	DatePickerView(Context context, String date, boolean withTime) {
		view = LayoutInflater.from(context).inflate(R.layout.datepicker_layout, null);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		Calendar c = Calendar.getInstance();
		if (date != null) {
			// Length chooses the pattern: "yyyy-MM-dd" is exactly 10 characters, so anything
			// longer after trimming is read with a time part.
			String pattern = date.trim().length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
			try {
				// On failure c keeps the current time, as it does when date is null.
				c.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date.trim()));
			} catch (ParseException e) {
				// starts now
			}
		}
		// DatePicker and Calendar both count months from 0, so the value passes straight through.
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		// Set even when hidden, so DatePickerUtils starts at the parsed time.
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
	}

	public View getPickerView() {
		return view;
	}

	/** The picked day as yyyy-MM-dd. */
	public String getSelectedDate() {
		// getMonth is 0-based, hence + 1, and %02d pads a single digit, so month 4 prints as "05".
		return String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth());
	}
}
