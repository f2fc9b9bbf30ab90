// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
	private boolean drawFilled, drawCircles = true, drawCubic;
	private int[] circleColors;
	private float lineWidth = 1f, circleSize = 3f;
	private int highLightColor;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setDrawFilled(boolean filled) {
		drawFilled = filled;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}

	public void setCircleColors(int[] colors) {
		circleColors = colors;
	}

	/** The circle colour of entry i: its own, else the line colour. */
	public int getCircleColor(int i) {
		return circleColors != null && i < circleColors.length ? circleColors[i] : getColor(i);
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}

	/**
	 * Only stored; the LineChart here draws straight segments anyway, where the library curves the
	 * line when this is on.
	 */
	public void setDrawCubic(boolean enabled) {
		drawCubic = enabled;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}
}
