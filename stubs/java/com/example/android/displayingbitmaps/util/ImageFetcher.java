// Stand-in for the displaying-bitmaps utility classes, written from this project's callers.
package com.example.android.displayingbitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Fetches http URLs into the HTTP disk cache and decodes them scaled down to the image size. The
 * cache (HTTP_CACHE_DIR, HTTP_CACHE_SIZE) is attached by its owner, which sets mHttpDiskCache and
 * clears mHttpDiskCacheStarting under HTTP_DISK_CACHE_LOCK; fetches wait until then.
 */
public class ImageFetcher extends ImageWorker {

	private static String HTTP_CACHE_DIR = "http";
	private static int HTTP_CACHE_SIZE = 10 * 1024 * 1024;
	private static final int DISK_CACHE_INDEX = 0;
	private static final Object HTTP_DISK_CACHE_LOCK = new Object();

	private DiskLruCache mHttpDiskCache;
	private boolean mHttpDiskCacheStarting = true;
	protected int mImageWidth;
	protected int mImageHeight;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		// The context is unused and no HTTP cache is opened here; the library's ImageFetcher opens
		// HTTP_CACHE_DIR under the context's cache dir itself.
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		final String url = String.valueOf(data);
		String key = ImageCache.hashKeyForDisk(url);
		DiskLruCache cache;
		synchronized (HTTP_DISK_CACHE_LOCK) {
			while (mHttpDiskCacheStarting) {
				try {
					HTTP_DISK_CACHE_LOCK.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			cache = mHttpDiskCache;
		}
		File file = cache.get(key, DISK_CACHE_INDEX);
		if (file == null && cache.put(key, DISK_CACHE_INDEX, new DiskLruCache.Writer() {
			@Override
			public void write(OutputStream out) throws IOException {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					InputStream in = connection.getInputStream();
					IOUtils.copy(in, out);
					in.close();
				} finally {
					connection.disconnect();
				}
			}
		}))
			file = cache.get(key, DISK_CACHE_INDEX);
		return file == null ? null : decodeSampledBitmapFromFile(file.getPath(), mImageWidth, mImageHeight, getImageCache());
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps it at least
	 * reqWidth x reqHeight, drawing into a reusable bitmap of the cache when one fits.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight, ImageCache cache) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = 1;
		// No pixel-count cap follows, unlike the library's calculateInSampleSize, which keeps
		// doubling the sample size while the pixels exceed twice the requested count.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		if (cache != null) {
			options.inMutable = true;
			options.inBitmap = cache.getBitmapFromReusableSet(options);
		}
		return BitmapFactory.decodeFile(filename, options);
	}
}
