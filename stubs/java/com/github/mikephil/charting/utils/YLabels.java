// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Style of the y axis labels. */
public class YLabels {
	public enum YLabelPosition {
		LEFT
	}

	private YLabelPosition position = YLabelPosition.LEFT;
	private int textColor = Color.BLACK, labelCount = 6;
	private float textSize = 10f;
	private boolean drawTopYLabelEntry = true, drawUnitsInYLabel;

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setLabelCount(int count) {
		labelCount = count;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setPosition(YLabelPosition position) {
		this.position = position;
	}

	/**
	 * Neither this nor the units flag below has a getter, so unlike the library neither takes
	 * effect.
	 */
	public void setDrawTopYLabelEntry(boolean enabled) {
		drawTopYLabelEntry = enabled;
	}

	public void setDrawUnitsInYLabel(boolean enabled) {
		drawUnitsInYLabel = enabled;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}
}
