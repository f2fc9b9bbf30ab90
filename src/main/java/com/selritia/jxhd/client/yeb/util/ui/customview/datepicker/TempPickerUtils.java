/*
 * Builds the view anew on each crateDateTimePicker call and keeps its two NumberPickers in fields.
 * dateChange reads those fields, so it needs crateDateTimePicker to have run first.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.datepicker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.selritia.jxhd.client.yeb.R;

/**
 * Body temperature picker for a dialog: whole degrees 34-42 and tenths, starting at 36.5; gives
 * the value as text such as "37.2".
 */
public class TempPickerUtils {
	private final Activity activity;
	private NumberPicker npInteger, npDecimal;

	public TempPickerUtils(Activity activity) {
		this.activity = activity;
	}

	public View crateDateTimePicker() {
		View view = LayoutInflater.from(activity).inflate(R.layout.temp_picker_layout, null);
		npInteger = (NumberPicker) view.findViewById(R.id.np_integer);
		npDecimal = (NumberPicker) view.findViewById(R.id.np_decimal);
		npInteger.setMinValue(34);
		npInteger.setMaxValue(42);
		npInteger.setValue(36);
		npDecimal.setMinValue(0);
		npDecimal.setMaxValue(9);
		npDecimal.setValue(5);
		return view;
	}

	public String dateChange() {
		// Joins the two wheels, so 37 and 2 give "37.2". The tenths wheel holds a single digit
		// 0–9, so no padding is needed.
		return npInteger.getValue() + "." + npDecimal.getValue();
	}
}
