/*
 * Shows images in ImageViews without blocking the main thread. load() picks a decode size, builds
 * a key from URL, size and round flag, and records it in pending as the key the view now waits
 * for. It then either shows a memory-cache hit at once or shows the placeholder and hands the work
 * to fetch. fetch runs on three worker threads: it downloads http URLs into the file cache or
 * reads a local path, subsamples while decoding, optionally rounds the corners, caches the bitmap
 * and posts the result to the main thread. There the result is applied only if the view still
 * waits for that key.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image from an http URL or a local file path on a worker thread and shows it in an
 * ImageView. Decoded bitmaps stay in a memory cache (keyed by URL and size); downloads stay as
 * files under the app cache dir until clear(). "Suitable" loading decodes for the screen size.
 */
public class AsyncImageLoader {
	/**
	 * Read once from the system display metrics when the class loads; as static fields they are
	 * not updated afterwards.
	 */
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

	private static final String TAG = "AsyncImageLoader";
	/**
	 * Bounded in bytes because sizeOf returns each bitmap's byte count. With a 256 MB heap limit
	 * the cache holds up to 32 MB, and the least recently used bitmaps are evicted first.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * At most three downloads or decodes run at once and further requests queue. The threads are
	 * daemon threads, so they never keep the VM alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Callbacks and progress updates are posted here so that views are touched only on the main
	 * thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/** The key each view waits for, so a recycled row never shows an earlier row's image. */
	private static final Map<ImageView, String> pending = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** What each view showed before its first load (its layout's image), shown again for an empty url. */
	private static final Map<ImageView, Drawable> initial = Collections
			.synchronizedMap(new WeakHashMap<ImageView, Drawable>());

	public static class LoaderImageOptions {
		/** Shown while loading and kept when loading fails; 0 for none. */
		public int defaultPhoto;
		/** Size to decode for; 0 takes the view's size. */
		public int width, height;
		/** Decode for the screen size instead of width/height. */
		public boolean isSuitableImage;
		public boolean isRoundCorner;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * isRoundCorner stays false; callers that want rounding set it afterwards.
	 */
	static LoaderImageOptions options(int width, int height, int defaultPhoto, boolean suitable) {
		LoaderImageOptions options = new LoaderImageOptions();
		options.width = width;
		options.height = height;
		options.defaultPhoto = defaultPhoto;
		options.isSuitableImage = suitable;
		return options;
	}

	/**
	 * errorPhoto is the defaultPhoto, so a failed load keeps the placeholder. With defaultPhoto 0
	 * the view keeps whatever it showed before.
	 */
	public static void load(ImageView view, String url, LoaderImageOptions options) {
		load(view, url, options, options.defaultPhoto);
	}

	/** As load(view, url, options), showing errorPhoto (when not 0) if loading fails. */
	public static void load(final ImageView view, final String url, LoaderImageOptions options, final int errorPhoto) {
		if (view == null)
			return;
		// Only the first load of a view records its drawable. Without this check, later loads
		// would record a placeholder or an earlier image as the layout's own.
		if (!initial.containsKey(view))
			initial.put(view, view.getDrawable());
		int width = options.width, height = options.height;
		// A suitable load always uses the screen size. Otherwise, if either dimension is 0 or
		// less, both are replaced: each comes from the view's measured size, then from a positive
		// layout size, then from the screen. For example, an unmeasured view with layout width 200
		// and MATCH_PARENT height gives 200 x screenHeight.
		if (options.isSuitableImage) {
			width = screenWidth;
			height = screenHeight;
		} else if (width <= 0 || height <= 0) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			width = view.getWidth() > 0 ? view.getWidth() : lp != null && lp.width > 0 ? lp.width : screenWidth;
			height = view.getHeight() > 0 ? view.getHeight() : lp != null && lp.height > 0 ? lp.height : screenHeight;
		}
		// For "a.jpg" at 720 x 1280 with rounding the key is "a.jpg#720x1280r", so each size and
		// each rounding of one URL is cached separately.
		final String key = url + "#" + width + "x" + height + (options.isRoundCorner ? "r" : "");
		// Set before the cache check so that a callback still running for an older key of this
		// view finds a different key and drops its result.
		pending.put(view, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			setProgress(view, 100);
			view.setImageBitmap(cached);
			return;
		}
		if (options.defaultPhoto != 0)
			view.setImageResource(options.defaultPhoto);
		// A null url also ends here, so fetch never receives one.
		if (TextUtils.isEmpty(url)) {
			if (options.defaultPhoto == 0)
				view.setImageDrawable(initial.get(view));
			return;
		}
		setProgress(view, 0);
		fetch(url, key, width, height, options.isRoundCorner, view, new ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// Runs on the main thread. A view that has since asked for a different key ignores
				// this result, and removing the entry makes any later result for the same key be
				// ignored too.
				if (!key.equals(pending.get(view)))
					return;
				pending.remove(view);
				setProgress(view, 100);
				// A null drawable with errorPhoto 0 leaves the placeholder or the previous image
				// in place.
				if (imageDrawable != null)
					view.setImageDrawable(imageDrawable);
				else if (errorPhoto != 0)
					view.setImageResource(errorPhoto);
			}
		});
	}

	public static void load(ImageView view, String url, int size, boolean suitable) {
		load(view, url, options(size, size, 0, suitable));
	}

	public static void load(ImageView view, String url, int width, int height, boolean suitable) {
		load(view, url, options(width, height, 0, suitable));
	}

	public static void loadDrawable(ImageView view, String url) {
		// Options that are all zero mean: decode for the view's own size and show no placeholder.
		load(view, url, new LoaderImageOptions());
	}

	public static void loadDrawable(ImageView view, String url, boolean suitable) {
		load(view, url, options(0, 0, 0, suitable));
	}

	public static void loadDrawable(ImageView view, String url, int width, int height) {
		load(view, url, options(width, height, 0, false));
	}

	public static void loadDrawableSuitableImage(ImageView view, String url) {
		load(view, url, options(0, 0, 0, true));
	}

	public static void loadDrawableSuitableImage(ImageView view, String url, boolean roundCorner) {
		LoaderImageOptions options = options(0, 0, 0, true);
		options.isRoundCorner = roundCorner;
		load(view, url, options);
	}

	/**
	 * Returns the cached image decoded for size, or null; then loads it and calls callback on the
	 * main thread with the image (null when it could not be loaded). An empty url is not loaded.
	 */
	public static Drawable loadDrawable(String url, ImageCallback callback, int size) {
		// The key has the same form as in load() for a non-round size x size request, so the two
		// share cached bitmaps. The callback is not called on a cache hit.
		String key = url + "#" + size + "x" + size;
		Bitmap cached = memoryCache.get(key);
		if (cached != null)
			return new BitmapDrawable(Resources.getSystem(), cached);
		if (!TextUtils.isEmpty(url))
			fetch(url, key, size, size, false, null, callback);
		return null;
	}

	private static void fetch(final String url, final String key, final int width, final int height,
			final boolean round, final ImageView view, final ImageCallback callback) {
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					// Any url that starts with "http", https included, is downloaded; anything
					// else is read as a local file path.
					File file = url.startsWith("http") ? download(url, key, view) : new File(url);
					if (file != null && file.exists())
						bitmap = decode(file.getPath(), width, height);
					if (bitmap != null && round)
						bitmap = roundCorner(bitmap);
					if (bitmap != null)
						memoryCache.put(key, bitmap);
				} catch (Exception | OutOfMemoryError e) {
					Log.w(TAG, url, e);
				}
				final Drawable drawable = bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
				// Posted even when the bitmap is null, so every fetch ends in exactly one
				// callback.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, url);
					}
				});
			}
		});
	}

	/** The cached file of url, downloaded first when missing; reports progress to an ImageViewProgress. */
	private static File download(String url, final String key, final ImageView view) throws Exception {
		File file = cacheFile(url);
		// A file left by an earlier download is reused with no network request; only clear() or
		// clear(url) removes it.
		if (file.exists())
			return file;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// Any status other than 200 gives null, which fetch turns into a failed load.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			int total = conn.getContentLength(), done = 0, shown = 0;
			// The download is written to a temp file in the same directory and renamed at the end,
			// so the final name only ever holds a complete download.
			File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					// The long multiply stops large files from overflowing: 30,000,000 bytes times
					// 100 is beyond the int range. With no content length (total is -1) the
					// percent stays 0.
					final int percent = total > 0 ? (int) (done * 100L / total) : 0;
					// An update is posted only when the percent changes, so one download posts at
					// most about 101 of them. view is null for callback-only loads, and the
					// instanceof check skips those.
					if (view instanceof ImageViewProgress && percent != shown) {
						shown = percent;
						handler.post(new Runnable() {
							public void run() {
								// Keeps a view recycled for another image from showing the
								// progress of an old download.
								if (key.equals(pending.get(view)))
									setProgress(view, percent);
							}
						});
					}
				}
			} finally {
				in.close();
				out.close();
			}
			// If the rename fails but the file exists, for example because another worker finished
			// the same URL first, that file is used.
			return tmp.renameTo(file) || file.exists() ? file : null;
		} finally {
			conn.disconnect();
		}
	}

	/** Decodes path with the largest power-of-two subsampling that keeps it at least width x height. */
	private static Bitmap decode(String path, int width, int height) throws Exception {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		decodeStream(path, o);
		// For example, a 4000 x 3000 image decoded for 720 x 1280: halving once gives 2000 x 1500,
		// which still covers the target, so inSampleSize becomes 2. Halving again gives a height
		// of 750, below 1280, so the loop stops and the image decodes at about 2000 x 1500.
		o.inSampleSize = 1;
		while (o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height)
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return decodeStream(path, o);
	}

	/** Reads the file as a stream: decodeFile's file-descriptor path is not safe off the main thread everywhere. */
	private static Bitmap decodeStream(String path, BitmapFactory.Options o) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			// Closed in finally so the stream is released even when decoding throws.
			in.close();
		}
	}

	/**
	 * Draws the bitmap through a shader into a new ARGB_8888 bitmap, so pixels outside the rounded
	 * rectangle stay transparent. An 800 x 600 image gets a 75 px radius.
	 */
	private static Bitmap roundCorner(Bitmap bitmap) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return out;
	}

	private static void setProgress(ImageView view, int percent) {
		if (view instanceof ImageViewProgress)
			((ImageViewProgress) view).setProgress(percent);
	}

	private static File cacheDir() {
		// Calling mkdirs every time recreates the directory if it has been removed since it was
		// last used.
		File dir = new File(MyApp.getInstance_3().getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	private static File cacheFile(String url) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
		// The name is the MD5 of the url's UTF-8 bytes, written as lowercase hex. BigInteger drops
		// leading zeros, so a name can be shorter than 32 characters, but one URL always maps to
		// the same file.
		return new File(cacheDir(), new BigInteger(1, digest).toString(16));
	}

	/** Empties the memory cache and deletes the downloaded files. */
	public static void clear() {
		memoryCache.evictAll();
		// listFiles returns null when the directory cannot be listed, hence the check.
		File[] files = cacheDir().listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	/** Forgets one image (for example a replaced avatar), so the next load fetches it again. */
	public static void clear(String url) {
		if (TextUtils.isEmpty(url))
			return;
		// Iterates over a snapshot so that entries can be removed from the live cache during the
		// loop. Adding "#" to the prefix lets "a.jpg" clear all of its sizes without touching
		// "a.jpg2".
		for (String key : memoryCache.snapshot().keySet())
			if (key.startsWith(url + "#"))
				memoryCache.remove(key);
		try {
			cacheFile(url).delete();
		} catch (Exception e) {
			Log.w(TAG, url, e);
		}
	}
}
