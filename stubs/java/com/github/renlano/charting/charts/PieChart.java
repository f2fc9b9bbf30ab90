// Stand-in for the pie chart library's pie chart (com.github.renlano.charting is not served).
package com.github.renlano.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.renlano.charting.a.b;
import com.github.renlano.charting.c.c;
import com.github.renlano.charting.data.Entry;
import com.github.renlano.charting.data.j;
import com.github.renlano.charting.g.d;

/** Draws the data set's entries as slices in proportion to their values, each with its value. */
public class PieChart extends View {
	private j data;
	private final c legend = new c();
	private d listener;
	private String description;
	private boolean usePercentValues, drawHole, holeTransparent, drawCenterText, drawSliceText, rotationEnabled,
			highlightPerTap;
	private float holeRadius, transparentCircleRadius, rotationAngle, frictionCoef;
	private int transparentCircleColor, transparentCircleAlpha;
	private final float[] offsets = new float[4];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Extra offsets around the pie: left, top, right, bottom. */
	public void b(float left, float top, float right, float bottom) {
		offsets[0] = left;
		offsets[1] = top;
		offsets[2] = right;
		offsets[3] = bottom;
	}

	public void setDragDecelerationFrictionCoef(float coef) {
		frictionCoef = coef;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColorTransparent(boolean transparent) {
		holeTransparent = transparent;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		transparentCircleAlpha = alpha;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		highlightPerTap = enabled;
	}

	public void setOnChartValueSelectedListener(d listener) {
		this.listener = listener;
	}

	public void setData(j data) {
		this.data = data;
		invalidate();
	}

	/** Highlights the given values; null clears the highlight. */
	public void a(com.github.renlano.charting.e.d[] highlights) {
		invalidate();
	}

	/** Animates the pie in over the given milliseconds with the easing. */
	public void a(int millis, b.b_2 easing) {
		invalidate();
	}

	public c getLegend() {
		return legend;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null)
			return;
		float total = 0;
		for (Entry e : data.dataSet.entries)
			total += e.b();
		if (total <= 0)
			return;
		float density = getResources().getDisplayMetrics().density;
		float size = Math.min(getWidth() - (offsets[0] + offsets[2]) * density, getHeight() - (offsets[1] + offsets[3]) * density);
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		float start = rotationAngle;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(data.valueTextSize * density);
		for (int i = 0; i < data.dataSet.entries.size(); i++) {
			float value = data.dataSet.entries.get(i).b(), sweep = 360f * value / total;
			paint.setColor(data.dataSet.colors.isEmpty() ? Color.GRAY : data.dataSet.colors.get(i % data.dataSet.colors.size()));
			canvas.drawArc(oval, start, sweep, true, paint);
			if (value > 0) {
				double mid = Math.toRadians(start + sweep / 2);
				paint.setColor(data.valueTextColor);
				canvas.drawText(data.formatter.a(value), cx + (float) Math.cos(mid) * r * 0.8f, cy + (float) Math.sin(mid) * r * 0.8f, paint);
			}
			start += sweep;
		}
		if (drawHole && !holeTransparent) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
		}
	}
}
