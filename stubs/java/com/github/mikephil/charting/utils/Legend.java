// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** How a chart's legend is placed and drawn. */
public class Legend {
	public enum LegendPosition {
		LEFT_OF_CHART_INSIDE
	}

	public enum LegendForm {
		CIRCLE
	}

	private LegendPosition position;
	private LegendForm form;
	private float formSize = 8f, yEntrySpace = 6f;
	private int textColor = Color.BLACK;

	/**
	 * Position, form and spacing lack getters and, unlike in the library, change nothing.
	 */
	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}
}
