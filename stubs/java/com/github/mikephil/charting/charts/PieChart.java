// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** Slices in proportion to the entries, with an optional hole and centre text. */
public class PieChart extends Chart<PieData> {
	private boolean usePercentValues, drawHole = true, drawCenterText = true, rotationEnabled = true;
	private float holeRadius = 50f, transparentCircleRadius = 55f, centerTextSize = 36f, rotationAngle = 270f;
	private int holeColor = Color.WHITE;
	private String centerText;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	/** In percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setHoleColor(int color) {
		holeColor = color;
		invalidate();
	}

	/**
	 * Only stored and never drawn here, where the library draws a translucent ring around the
	 * hole.
	 */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public String getCenterText() {
		return centerText;
	}

	public void setCenterTextSize(float size) {
		centerTextSize = size;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/**
	 * Only stored: nothing here turns the pie on touch, unlike the library, which lets the user
	 * drag it round when enabled.
	 */
	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	@Override
	protected void drawData(Canvas canvas) {
		PieDataSet set = mData.getDataSet();
		float total = 0;
		for (Entry e : set.getYVals()) {
			total += Math.max(0, e.getVal());
		}
		float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.FILL);
		float angle = rotationAngle;
		for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
			float sweep = 360f * Math.max(0, set.getYVals().get(i).getVal()) / total;
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle + set.getSliceSpace() / 2, sweep - set.getSliceSpace(), true, paint);
			if (drawYValues) {
				double mid = Math.toRadians(angle + sweep / 2);
				float v = set.getYVals().get(i).getVal();
				paint.setColor(valueTextColor);
				paint.setTextSize(valueTextSize);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(usePercentValues ? format(100f * v / total) + " %" : format(v),
						cx + (float) Math.cos(mid) * r * 0.7f, cy + (float) Math.sin(mid) * r * 0.7f, paint);
			}
			angle += sweep;
		}
		if (drawHole) {
			paint.setColor(holeColor);
			canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
			if (drawCenterText && centerText != null) {
				paint.setColor(Color.WHITE);
				paint.setTextSize(centerTextSize);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(centerText, cx, cy + centerTextSize / 3, paint);
			}
		}
	}
}
