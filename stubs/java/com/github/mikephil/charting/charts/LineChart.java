// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Each data set as a line through its entries, with a circle at each. */
public class LineChart extends BarLineChartBase<LineData> {
	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Every segment is a straight line with no fill, and widths and radii are doubled. The library
	 * draws cubic curves or fills under the line when the set asks, and converts sizes from dp by
	 * the screen density.
	 */
	@Override
	protected void drawSeries(Canvas canvas) {
		for (LineDataSet set : mData.getDataSets()) {
			Entry prev = null;
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getYVals().get(i);
				paint.setStyle(Paint.Style.FILL);
				if (prev != null) {
					paint.setColor(set.getColor(0));
					paint.setStrokeWidth(set.getLineWidth() * 2);
					canvas.drawLine(xPos(prev.getXIndex()), yPos(prev.getVal()), xPos(e.getXIndex()), yPos(e.getVal()), paint);
				}
				if (set.isDrawCirclesEnabled()) {
					paint.setColor(set.getCircleColor(i));
					canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), set.getCircleSize() * 2, paint);
				}
				if (drawYValues) {
					paint.setColor(valueTextColor);
					paint.setTextSize(valueTextSize);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(format(e.getVal()), xPos(e.getXIndex()), yPos(e.getVal()) - 12, paint);
				}
				prev = e;
			}
		}
	}
}
