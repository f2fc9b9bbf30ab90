/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a ring on top
 * when a border colour is set.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A circular ImageView (avatars), with a ring of the outside border colour when one is set.
 */
public class RoundImageView extends ImageView {
	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderOutsideColor;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp converted to pixels, e.g. 4 px at density 2.
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** Colour of the ring around the image; 0 draws none. */
	public void setBorderOutsideColor(int color) {
		borderOutsideColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
		clip.reset();
		// The clip is rebuilt on each draw from the current size. A 100×80 view gives centre (50,
		// 40) and radius 40.
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderOutsideColor != 0) {
			borderPaint.setColor(borderOutsideColor);
			// Drawn after the clip is restored and inset by half the stroke, so the whole ring
			// stays inside the circle. Radius 40 with a 4 px stroke draws the ring at 38.
			canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
		}
	}
}
