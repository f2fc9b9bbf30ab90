// Stand-in for the displaying-bitmaps utility classes, written from this project's callers.
package com.example.android.displayingbitmaps.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads bitmaps into ImageViews off the main thread: memory cache first, then the disk cache, then
 * processBitmap. A view shows only the result of the last data asked for it.
 */
public abstract class ImageWorker {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private ImageCache mImageCache;
	private int mLoadingImage;
	/** The data each view waits for; touched on the main thread only. */
	private final Map<ImageView, Object> mPending = new WeakHashMap<ImageView, Object>();

	protected ImageCache getImageCache() {
		return mImageCache;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * Call on the main thread.
	 */
	public void loadImage(final Object data, final ImageView imageView) {
		if (data == null)
			return;
		final String key = String.valueOf(data);
		// Assumes a cache is set; the library skips the memory lookup when none has been added.
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			mPending.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		mPending.put(imageView, data);
		if (mLoadingImage != 0)
			imageView.setImageResource(mLoadingImage);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap result = mImageCache.getBitmapFromDiskCache(key);
				if (result == null) {
					result = processBitmap(data);
					if (result != null)
						mImageCache.addBitmapToCache(key, result);
				}
				final Bitmap loaded = result;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (mPending.get(imageView) == data) {
							mPending.remove(imageView);
							if (loaded != null)
								imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * Makes the bitmap for data; runs on a background thread.
	 */
	protected abstract Bitmap processBitmap(Object data);
}
