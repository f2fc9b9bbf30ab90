/*
 * DatePickerView with the time picker hidden: crateDateTimePicker returns its view and dateChange
 * its day as yyyy-MM-dd.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.datepicker;

import android.app.Activity;
import android.view.View;

/**
 * Day picker for a dialog: starts at date (yyyy-MM-dd, or today when null), gives yyyy-MM-dd.
 */
public class YMDPickerUtils extends DatePickerView {

	public YMDPickerUtils(Activity activity, String date) {
		super(activity, date);
	}

	public View crateDateTimePicker() {
		return getPickerView();
	}

	public String dateChange() {
		return getSelectedDate();
	}
}
