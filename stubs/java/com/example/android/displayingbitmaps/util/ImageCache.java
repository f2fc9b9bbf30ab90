// Stand-in for the displaying-bitmaps utility classes, written from this project's callers.
package com.example.android.displayingbitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Bitmap cache: a memory LruCache and, when enabled, a disk cache of compressed bitmaps. Mutable
 * bitmaps pushed out of memory are offered again for decoding through getBitmapFromReusableSet.
 */
public class ImageCache {

	public static class ImageCacheParams {
		public int memCacheSize = 5 * 1024;
		public int diskCacheSize = 10 * 1024 * 1024;
		public File diskCacheDir;
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		public int compressQuality = 70;
		public boolean diskCacheEnabled = true;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = getDiskCacheDir(context, diskCacheDirectoryName);
		}

		/**
		 * Sets the memory cache size (in KB) to this fraction of the VM's maximum memory.
		 */
		public void setMemCacheSizePercent(float percent) {
			// No range check here; the library throws IllegalArgumentException for a percent
			// outside 0.01 to 0.8.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private final ImageCacheParams mCacheParams;
	private final LruCache<String, Bitmap> mMemoryCache;
	private final Set<SoftReference<Bitmap>> mReusableBitmaps = new HashSet<SoftReference<Bitmap>>();
	private volatile DiskLruCache mDiskLruCache;

	protected ImageCache(ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (oldValue.isMutable()) {
					synchronized (mReusableBitmaps) {
						mReusableBitmaps.add(new SoftReference<Bitmap>(oldValue));
					}
				}
			}
		};
	}

	/**
	 * Opens the disk cache when the params enable it; call off the main thread.
	 */
	public void initDiskCache() {
		if (mCacheParams.diskCacheEnabled) {
			try {
				mDiskLruCache = DiskLruCache.open(mCacheParams.diskCacheDir, 1, 1, mCacheParams.diskCacheSize);
			} catch (IOException e) {
				mDiskLruCache = null;
			}
		}
	}

	public void addBitmapToCache(String data, final Bitmap bitmap) {
		// A null data or bitmap makes LruCache throw NullPointerException here; the library's
		// addBitmapToCache returns without caching.
		mMemoryCache.put(data, bitmap);
		DiskLruCache diskCache = mDiskLruCache;
		String key = hashKeyForDisk(data);
		if (diskCache != null && diskCache.get(key, 0) == null) {
			diskCache.put(key, 0, new DiskLruCache.Writer() {
				@Override
				public void write(OutputStream out) throws IOException {
					if (!bitmap.compress(mCacheParams.compressFormat, mCacheParams.compressQuality, out))
						throw new IOException("compress failed");
				}
			});
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	public Bitmap getBitmapFromDiskCache(String data) {
		// Does not wait for initDiskCache: until it finishes this misses, where the library's
		// version blocks on its disk-cache lock.
		DiskLruCache diskCache = mDiskLruCache;
		File file = diskCache == null ? null : diskCache.get(hashKeyForDisk(data), 0);
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * A bitmap that a decode with these options (bounds and sample size set) can draw into.
	 */
	protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
		synchronized (mReusableBitmaps) {
			for (Iterator<SoftReference<Bitmap>> it = mReusableBitmaps.iterator(); it.hasNext();) {
				Bitmap candidate = it.next().get();
				if (candidate == null || !candidate.isMutable()) {
					it.remove();
				} else if (candidate.getAllocationByteCount() >= (long) (options.outWidth / options.inSampleSize)
						* (options.outHeight / options.inSampleSize) * (candidate.getByteCount() / (candidate.getWidth() * candidate.getHeight()))) {
					it.remove();
					return candidate;
				}
			}
		}
		return null;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = context.getExternalCacheDir();
		return new File(cacheDir != null ? cacheDir : context.getCacheDir(), uniqueName);
	}

	/**
	 * The MD5 of the key in hex, fit for a file name.
	 */
	public static String hashKeyForDisk(String key) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes())) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The library falls back to the key's hashCode here instead of throwing.
			throw new RuntimeException(e);
		}
	}
}
