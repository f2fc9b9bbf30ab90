/*
 * An ImageView with the matrix scale type fills the layout. The shared matrix is the only
 * placement state: the first layout fits it to the frame, a pinch applies postScale and a
 * one-finger drag applies postTranslate. dispatchDraw paints the shade and frame on top after the
 * picture is drawn. clip renders the ImageView into a bitmap offset by the frame's corner. frame()
 * is recomputed from the current size on every call, so the frame follows size changes.
 */
package com.selritia.jxhd.client.yeb.util.ui.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A picture under a fixed square frame: the user drags and pinches the picture to place it, and
 * clip() gives what lies inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
	private final ImageView image;
	private final Matrix matrix = new Matrix();
	/**
	 * shade is translucent black for the area outside the frame, and border outlines the frame 2
	 * px wide.
	 */
	private final Paint shade = new Paint(), border = new Paint();
	private final ScaleGestureDetector scaler;
	private float lastX, lastY;
	private boolean placed;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.MATRIX);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shade.setColor(0xAA000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
		setWillNotDraw(false);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Scales about the pinch focus, so the point under the fingers stays put.
				// postScale applies on top of the current placement.
				matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				image.setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** Shows the picture in the file at path. */
	public void setPicture(String path) {
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		// Clearing placed makes the next layout fit the new picture to the frame, and
		// requestLayout forces that layout.
		placed = false;
		requestLayout();
	}

	/** The frame: a centred square, 20dp in from the sides. */
	private Rect frame() {
		// For example, density 2 in a 400×600 view gives pad 40, side 320, left 40 and top 140.
		int pad = (int) (20 * getResources().getDisplayMetrics().density);
		int side = Math.min(getWidth(), getHeight()) - 2 * pad;
		int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once per picture. The width check waits until frame() has a real size, and later
		// layouts leave the user's placement alone.
		if (!placed && image.getDrawable() != null && getWidth() > 0) {
			// Fills the frame with the picture, centred.
			Rect f = frame();
			float w = image.getDrawable().getIntrinsicWidth(), h = image.getDrawable().getIntrinsicHeight();
			// max makes the picture cover the frame on both axes, cropping rather than leaving
			// empty edges. A 1000×500 picture in a 320 frame gives max(0.32, 0.64) = 0.64, so it
			// becomes 640×320.
			float scale = Math.max(f.width() / w, f.height() / h);
			matrix.setScale(scale, scale);
			// Moves the scaled picture's centre onto the frame's centre.
			matrix.postTranslate(f.centerX() - w * scale / 2, f.centerY() - h * scale / 2);
			image.setImageMatrix(matrix);
			placed = true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Rect f = frame();
		// Four bands around the frame: above and below at full width, then left and right level
		// with the frame, so no area is shaded twice.
		canvas.drawRect(0, 0, getWidth(), f.top, shade);
		canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, f.top, f.left, f.bottom, shade);
		canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shade);
		canvas.drawRect(f, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The scale detector sees every event first, and panning is skipped while it is scaling or
		// more than one finger is down.
		scaler.onTouchEvent(e);
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && !scaler.isInProgress()) {
			matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
			image.setImageMatrix(matrix);
		}
		// Updated on every event, including down, so each move is measured from the previous event
		// rather than an old position.
		lastX = e.getX();
		lastY = e.getY();
		// Consumes all events so the rest of the gesture keeps coming here.
		return true;
	}

	/** What lies inside the frame, as a bitmap of the frame's size. */
	public Bitmap clip() {
		Rect f = frame();
		Bitmap out = Bitmap.createBitmap(f.width(), f.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Shifts drawing so the frame's top-left lands at (0,0), and whatever lies outside falls
		// off the bitmap. The ImageView draws with its matrix, so the result is what the user sees
		// inside the frame, without the shade.
		canvas.translate(-f.left, -f.top);
		image.draw(canvas);
		return out;
	}
}
