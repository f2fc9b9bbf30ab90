// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.List;

/** A chart with x and y axes: it maps x indexes and values into the area inside the labels. */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
	public enum BorderPosition {
		LEFT, BOTTOM
	}

	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private Float yMin, yMax;
	private boolean startAtZero = true, drawBorder = true, drawVerticalGrid = true, drawHorizontalGrid = true,
			drawGridBackground = true, dragEnabled = true, scaleEnabled = true, pinchZoom;
	private int borderColor = Color.BLACK, gridColor = Color.GRAY;
	private float gridWidth = 1f;
	private BorderPosition[] borderPositions = { BorderPosition.LEFT, BorderPosition.BOTTOM };
	protected final float padding = 40f;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Fixes the y axis to min..max instead of the data's range. */
	public void setYRange(float minY, float maxY, boolean invalidate) {
		yMin = minY;
		yMax = maxY;
		if (invalidate) {
			invalidate();
		}
	}

	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public void setDrawBorder(boolean enabled) {
		drawBorder = enabled;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setBorderPositions(BorderPosition[] positions) {
		borderPositions = positions;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		drawVerticalGrid = enabled;
	}

	public void setDrawHorizontalGrid(boolean enabled) {
		drawHorizontalGrid = enabled;
	}

	/**
	 * Kept but unused; the library fills the area behind the grid when this is on.
	 */
	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setGridWidth(float width) {
		gridWidth = width;
	}

	/**
	 * Drag, scale and pinch-zoom flags are only stored: nothing here handles touch, unlike the
	 * library, where they control panning and zooming.
	 */
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	/** The lowest value on the y axis: the fixed range, else the data's (or 0 when startAtZero). */
	protected float bottom() {
		return yMin != null ? yMin : startAtZero ? Math.min(0, mData.getYMin()) : mData.getYMin();
	}

	protected float top() {
		float top = yMax != null ? yMax : mData.getYMax();
		return top > bottom() ? top : bottom() + 1;
	}

	protected float xPos(float xIndex) {
		int n = Math.max(1, mData.getXValCount());
		return padding + (getWidth() - 2 * padding) * (xIndex + 0.5f) / n;
	}

	protected float yPos(float value) {
		return getHeight() - padding - (getHeight() - 2 * padding) * (value - bottom()) / (top() - bottom());
	}

	@Override
	protected void drawData(Canvas canvas) {
		paint.setStrokeWidth(gridWidth);
		paint.setColor(gridColor);
		int rows = Math.max(1, yLabels.getLabelCount());
		for (int i = 0; drawHorizontalGrid && i <= rows; i++) {
			float y = padding + (getHeight() - 2 * padding) * i / rows;
			canvas.drawLine(padding, y, getWidth() - padding, y, paint);
		}
		List<String> x = mData.getXVals();
		for (int i = 0; i < x.size(); i++) {
			if (drawVerticalGrid) {
				paint.setColor(gridColor);
				canvas.drawLine(xPos(i), padding, xPos(i), getHeight() - padding, paint);
			}
			paint.setColor(xLabels.getTextColor());
			paint.setTextSize(xLabels.getTextSize() * 2);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(x.get(i), xPos(i), getHeight() - padding / 4, paint);
		}
		paint.setColor(yLabels.getTextColor());
		paint.setTextSize(yLabels.getTextSize() * 2);
		paint.setTextAlign(Paint.Align.LEFT);
		// Only the top and bottom values are labelled, where the library writes labelCount evenly
		// spaced labels down the axis.
		canvas.drawText(format(top()), 0, padding, paint);
		canvas.drawText(format(bottom()), 0, getHeight() - padding, paint);
		paint.setColor(borderColor);
		for (BorderPosition p : drawBorder ? borderPositions : new BorderPosition[0]) {
			if (p == BorderPosition.LEFT) {
				canvas.drawLine(padding, padding, padding, getHeight() - padding, paint);
			} else {
				canvas.drawLine(padding, getHeight() - padding, getWidth() - padding, getHeight() - padding, paint);
			}
		}
		drawSeries(canvas);
	}

	/** Draws the data sets over the axes. */
	protected abstract void drawSeries(Canvas canvas);
}
