// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Style of the x axis labels. */
public class XLabels {
	public enum XLabelPosition {
		BOTTOM
	}

	private XLabelPosition position = XLabelPosition.BOTTOM;
	private int textColor = Color.BLACK;
	private float textSize = 10f;
	private boolean centerXLabelText;

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * No getter reads this, so unlike the library the labels are never centred.
	 */
	public void setCenterXLabelText(boolean enabled) {
		centerXLabelText = enabled;
	}
}
