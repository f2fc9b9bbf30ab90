/*
 * Shows one image in an ImageView built in code and turns touches into changes of a single Matrix.
 * The view starts in FIT_CENTER mode. The first touch copies the fitted transform into the matrix
 * and switches to MATRIX mode, after which pinches scale the matrix and drags translate it. A
 * double tap returns to FIT_CENTER, so the next touch starts again from the fitted image.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the image of extra "imageUrl" full screen: pinch to zoom, drag to move, double tap to fit
 * again, single tap to close.
 */
public class TouchImageActivity extends Activity implements View.OnTouchListener {
	private ImageView imageView;
	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		// Decoded for the screen size, since the image fills the screen.
		AsyncImageLoader.loadDrawableSuitableImage(imageView, getIntent().getStringExtra("imageUrl"));

		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales around the pinch focus so that the point under the fingers stays in
				// place.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The scroll distances are the previous position minus the current one, so
				// negating them moves the image along with the finger.
				matrix.postTranslate(-dx, -dy);
				imageView.setImageMatrix(matrix);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once a double tap has been ruled out, so a double tap never closes
				// the screen.
				finish();
				return true;
			}
		});
		imageView.setOnTouchListener(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Zooming starts from the fitted image.
		if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
			matrix.set(imageView.getImageMatrix());
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setImageMatrix(matrix);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the view receiving the rest of each gesture.
		return true;
	}
}
