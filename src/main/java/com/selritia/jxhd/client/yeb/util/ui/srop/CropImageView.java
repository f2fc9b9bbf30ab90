/*
 * Keeps cropRect in picture pixels and maps it to view coordinates through the image matrix
 * whenever it draws or hit-tests. onDraw darkens the four bands around the mapped frame and
 * outlines it. On DOWN a touch picks a handle; each move is turned back into picture pixels and
 * applied, kept inside the picture and no smaller than a tenth of its shorter side.
 */
package com.selritia.jxhd.client.yeb.util.ui.srop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view with a crop frame over it. Dragging inside the frame moves it,
 * dragging one of its corners resizes it; the frame stays on the picture.
 */
public class CropImageView extends ImageView {
	/** The frame in picture pixels; null while no crop is set up. */
	RectF cropRect;
	private final Paint framePaint = new Paint(), shadePaint = new Paint();
	/**
	 * The handle being dragged: 0 to 3 are the top-left, top-right, bottom-left and bottom-right
	 * corners, 4 is the whole frame, and -1 is none.
	 */
	private int corner = -1;
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FIT_CENTER gives an image matrix of scale and translation only, so the mapped frame
		// stays an upright rectangle.
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
		shadePaint.setColor(0x99000000);
	}

	/** Shows the picture fitted to the view; reset drops any crop frame. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		if (reset) cropRect = null;
		setImageBitmap(bitmap);
	}

	public void clear() {
		cropRect = null;
		setImageBitmap(null);
	}

	private RectF onScreen() {
		// A copy, so the stored picture-space frame is not changed. Padding is added because the
		// image matrix does not include it.
		RectF r = new RectF(cropRect);
		getImageMatrix().mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cropRect == null) return;
		RectF r = onScreen();
		// The top and bottom bands span the full width, and the side bands cover only the frame's
		// height, so no band is drawn twice.
		canvas.drawRect(0, 0, getWidth(), r.top, shadePaint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shadePaint);
		canvas.drawRect(r, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (cropRect == null || getDrawable() == null) return super.onTouchEvent(e);
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			RectF r = onScreen();
			// Half of 48 dp: at density 2, a touch within 48 px of a corner on both axes grabs it.
			float slop = 48 * getResources().getDisplayMetrics().density / 2;
			float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.left, r.bottom}, {r.right, r.bottom}};
			// Inside the frame means move. The corner loop after this overrides it, so a corner
			// hit wins even inside the frame.
			corner = r.contains(e.getX(), e.getY()) ? 4 : -1;
			for (int i = 0; i < 4; i++)
				if (Math.abs(e.getX() - corners[i][0]) < slop && Math.abs(e.getY() - corners[i][1]) < slop) corner = i;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && corner >= 0) {
			// Change since the last event, in view pixels. lastX and lastY are updated on every
			// event, including DOWN, so the first move is measured from the touch point.
			float[] d = {e.getX() - lastX, e.getY() - lastY};
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			// mapVectors ignores translation, so only the scale is undone: at scale 2, 10 view px
			// become 5 picture px.
			inverse.mapVectors(d);
			move(d[0], d[1]);
			invalidate();
		}
		lastX = e.getX();
		lastY = e.getY();
		// While a frame exists, every event is consumed, even outside the frame.
		return true;
	}

	private void move(float dx, float dy) {
		// The smallest allowed side is a tenth of the picture's shorter side, for example 80 px on
		// a 1000 by 800 picture.
		float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight(), min = Math.min(w, h) / 10;
		RectF r = cropRect;
		if (corner == 4) {
			// The move is clamped so the whole frame stays inside the picture at its current size.
			dx = Math.max(-r.left, Math.min(dx, w - r.right));
			dy = Math.max(-r.top, Math.min(dy, h - r.bottom));
			r.offset(dx, dy);
			return;
		}
		// Left-side corners move the left edge and the others the right edge. Each edge stays
		// inside the picture and at least min from the opposite edge; top and bottom follow the
		// same rule.
		if (corner == 0 || corner == 2) r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
		else r.right = Math.min(w, Math.max(r.right + dx, r.left + min));
		if (corner == 0 || corner == 1) r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
		else r.bottom = Math.min(h, Math.max(r.bottom + dy, r.top + min));
	}
}
