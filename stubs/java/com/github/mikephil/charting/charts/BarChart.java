// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Each entry as a bar in its x slot, coloured by the data set, its value above it. */
public class BarChart extends BarLineChartBase<BarData> {
	private boolean drawBarShadow;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stored but never drawn; the library paints a shadow behind each bar when enabled.
	 */
	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	@Override
	protected void drawSeries(Canvas canvas) {
		float slot = (getWidth() - 2 * padding) / Math.max(1, mData.getXValCount());
		for (BarDataSet set : mData.getDataSets()) {
			float half = slot * (1 - set.getBarSpace()) / 2;
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry e = set.getYVals().get(i);
				float x = xPos(e.getXIndex());
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.getColor(i));
				canvas.drawRect(x - half, yPos(e.getVal()), x + half, yPos(bottom()), paint);
				if (drawYValues) {
					paint.setColor(valueTextColor);
					paint.setTextSize(valueTextSize);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(format(e.getVal()), x, yPos(e.getVal()) - 6, paint);
				}
			}
		}
	}
}
