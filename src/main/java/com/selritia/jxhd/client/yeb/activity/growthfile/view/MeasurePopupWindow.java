/*
 * Shows a value with its unit in a focusable pop-up. The type fixes the unit label at
 * construction, show sets the title and value and places the pop-up, and OK parses the text and
 * hands it to the listener. setEditable switches between input and display by enabling the field
 * and showing or hiding OK; the other button only dismisses.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;

/**
 * Pop-up to enter a child's height (cm) or weight (kg); OK tells the listener the value entered.
 * Not editable, it only shows the value.
 */
public class MeasurePopupWindow extends PopupWindow {
	public enum MeasureType {
		HEIGHT, WEIGHT
	}

	public interface MeasureListener {
		void onValueChanged(double value);
	}

	private final TextView titleText;
	private final EditText valueEdit;
	private final View okButton;
	private MeasureListener listener;

	public MeasurePopupWindow(Context context, MeasureType type, double value) {
		// The last argument makes the pop-up focusable, so the EditText can take keyboard input.
		super(LayoutInflater.from(context).inflate(R.layout.measure_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A fully transparent background, so only the layout's own drawing shows.
		setBackgroundDrawable(new ColorDrawable(0));
		View view = getContentView();
		titleText = (TextView) view.findViewById(R.id.tv_title);
		valueEdit = (EditText) view.findViewById(R.id.et_value);
		okButton = view.findViewById(R.id.btn_yes);
		((TextView) view.findViewById(R.id.tv_unit)).setText(type == MeasureType.HEIGHT ? "厘米" : "千克");
		valueEdit.setText(String.valueOf(value));
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = valueEdit.getText().toString().trim();
				// Empty or unparsable text leaves the pop-up open and calls no listener.
				if (text.length() == 0)
					return;
				double parsed;
				try {
					parsed = Double.parseDouble(text);
				} catch (NumberFormatException e) {
					return;
				}
				// The pop-up is dismissed before the callback, so the listener runs with it
				// already closed.
				dismiss();
				if (listener != null)
					listener.onValueChanged(parsed);
			}
		});
		view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setEditable(boolean editable) {
		valueEdit.setEnabled(editable);
		okButton.setVisibility(editable ? View.VISIBLE : View.GONE);
	}

	public void setOnValueChangeListener(MeasureListener listener) {
		this.listener = listener;
	}

	public void show(View anchor, int gravity, int x, int y, double value, String title) {
		titleText.setText(title);
		// This overwrites whatever was typed last time, so each show starts from the value passed;
		// a double prints with a decimal, so 105 shows as "105.0".
		valueEdit.setText(String.valueOf(value));
		showAtLocation(anchor, gravity, x, y);
	}
}
