// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.ValueFormatter;

/** A view that keeps the data it is given and draws it; with no data it shows the no-data text. */
public abstract class Chart<T extends ChartData<?>> extends View {
	protected T mData;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String description = "", noDataText = "No chart data available.", noDataTextDescription;
	private boolean touchEnabled = true, drawLegend = true, highlightEnabled = true;
	protected boolean drawYValues = true, drawXValues = true;
	private final Legend legend = new Legend();
	protected int valueTextColor = Color.BLACK;
	protected float valueTextSize = 24f;
	protected ValueFormatter valueFormatter;
	private Highlight[] highlighted;

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void clear() {
		mData = null;
		invalidate();
	}

	/**
	 * Kept but never drawn; the library writes the description in the chart's lower right corner.
	 */
	public void setDescription(String desc) {
		description = desc;
	}

	public String getDescription() {
		return description;
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	/**
	 * Not drawn; the library shows it under the no-data text.
	 */
	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	/**
	 * Only stored: no legend is drawn here, unlike the library.
	 */
	public void setDrawLegend(boolean enabled) {
		drawLegend = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	/** Highlights the given entries; null clears the highlight. */
	public void highlightValues(Highlight[] highs) {
		// Stored but never drawn; the library marks the highlighted entries.
		highlighted = highs;
		invalidate();
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public void setDrawYValues(boolean enabled) {
		drawYValues = enabled;
	}

	public void setDrawXValues(boolean enabled) {
		drawXValues = enabled;
	}

	/** The chart appears at once: the animations only redraw. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	public void animateY(int durationMillis) {
		invalidate();
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	protected String format(float value) {
		return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(28f);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		drawData(canvas);
	}

	/** Draws mData, which is not null. */
	protected abstract void drawData(Canvas canvas);
}
