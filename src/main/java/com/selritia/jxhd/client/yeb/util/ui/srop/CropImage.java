/*
 * Works directly on a CropImageView's cropRect. crop sets a starting frame in picture pixels and
 * redraws, and cropAndSave cuts a bitmap by that frame. After clear the view reference is null, so
 * neither method may be called again.
 */
package com.selritia.jxhd.client.yeb.util.ui.srop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;

/** Puts a crop frame on a picture shown in a CropImageView and cuts the framed part out. */
public class CropImage {
	private CropImageView view;

	public CropImage(Activity activity, CropImageView view) {
		this.view = view;
	}

	/** Starts with a frame over the middle four fifths of the picture. */
	public void crop(Bitmap bitmap) {
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		// A 1000 by 800 picture gets the frame from 100,80 to 900,720.
		view.cropRect = new RectF(w / 10, h / 10, w * 9 / 10, h * 9 / 10);
		view.invalidate();
	}

	/** The framed part of the picture as a new bitmap. */
	public Bitmap cropAndSave(Bitmap bitmap) {
		RectF r = view.cropRect;
		// Rounds and clamps the frame to the bitmap: the origin is at least 0, and width and
		// height are cut to what remains, but at least 1.
		int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
		int width = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
		int height = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
		return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
	}

	public void clear() {
		view = null;
	}
}
