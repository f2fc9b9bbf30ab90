/*
 * Draws a download indicator over the image: setProgress stores a percentage and invalidates the
 * view, and onDraw paints the image first, then a white arc and the percent text centered on top.
 * Values from 0 to 99 show the indicator; any other value draws only the image.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a ring and a percentage while AsyncImageLoader downloads its image.
 */
public class ImageViewProgress extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	/**
	 * Starts at 100, so a new view shows no indicator until a download reports progress.
	 */
	private int progress = 100;

	public ImageViewProgress(Context context) {
		this(context, null);
	}

	public ImageViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Percent downloaded; the indicator shows for 0 to 99 and hides otherwise. */
	public void setProgress(int percent) {
		progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress < 0 || progress >= 100)
			return;
		// The ring radius is a third of the smaller half-size; for a 300×150 view, cx=150, cy=75,
		// radius=25, stroke about 4.2 and text size 12.5.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) / 3;
		ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius / 6);
		// Starts at the top (-90 degrees) and sweeps clockwise; 25 percent sweeps 90 degrees.
		canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius / 2);
		// The baseline is lowered by a sixth of the radius so the text sits near the ring's
		// middle.
		canvas.drawText(progress + "%", cx, cy + radius / 6, paint);
	}
}
