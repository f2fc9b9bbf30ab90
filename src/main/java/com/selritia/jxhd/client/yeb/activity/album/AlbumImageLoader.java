/*
 * Gives album screens a set of image-loading entry points that all forward to AsyncImageLoader,
 * either with an ImageOptions turned into loader options by toLoaderOptions or with a size and a
 * suitable flag. Nothing is loaded or cached here: placeholders, the memory and file caches and
 * the main-thread callback all belong to AsyncImageLoader. The static sizes are copies taken when
 * this class is first loaded.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.R;

/**
 * New-generation name of AsyncImageLoader; every method hands over to it.
 */
public class AlbumImageLoader {
	public static final int DEFAULT_PLACEHOLDER = R.drawable.album_default_photo;
	public static final int ERROR_IMAGE = R.drawable.album_no_photo;
	/**
	 * Copied once when the class initialises, so a later change to AsyncImageLoader.screenWidth
	 * does not reach this value, and assigning this value does not change how images are loaded.
	 */
	public static int screenWidth = AsyncImageLoader.screenWidth;
	public static int screenHeight = AsyncImageLoader.screenHeight;
	/** Older names of the screen width, which image sizes are taken as fractions of. */
	public static int imageWidth = screenWidth, displaySize = screenWidth, imageSize = screenWidth;

	public static class ImageOptions {
		public int width, height;
		/** Shown while loading and on failure when useDefaultImage is set. */
		public int defaultImage;
		public boolean useDefaultImage;

		/**
		 * Always asks for a non-suitable decode, so width and height set the size, and if either
		 * is 0 the view's own size is used. With useDefaultImage false the placeholder is 0, so
		 * nothing is shown while loading and a failure leaves the view as it was.
		 */
		AsyncImageLoader.LoaderImageOptions toLoaderOptions() {
			return AsyncImageLoader.options(width, height, useDefaultImage ? defaultImage : 0, false);
		}
	}

	public interface ImageLoadCallback {
		void onImageLoaded(Drawable drawable, String imageUrl);
	}

	public static void load(ImageView view, String url, ImageOptions options) {
		AsyncImageLoader.load(view, url, options.toLoaderOptions());
	}

	/**
	 * A square request: size 120 decodes for 120 x 120 unless suitable is set, which switches to
	 * the screen size.
	 */
	public static void load(ImageView view, String url, int size, boolean suitable) {
		AsyncImageLoader.load(view, url, size, suitable);
	}

	public static void loadImage(ImageView view, String url, ImageOptions options) {
		AsyncImageLoader.load(view, url, options.toLoaderOptions());
	}

	public static void loadImage(ImageView view, String url, int size, boolean suitable) {
		AsyncImageLoader.load(view, url, size, suitable);
	}

	public static void loadImage(ImageView view, String url, int size) {
		AsyncImageLoader.load(view, url, size, false);
	}

	public static void loadImageWithOptions(ImageView view, String url, ImageOptions options) {
		AsyncImageLoader.load(view, url, options.toLoaderOptions());
	}

	public static void display(ImageView view, String url, ImageOptions options) {
		AsyncImageLoader.load(view, url, options.toLoaderOptions());
	}

	public static void display(ImageView view, String url, int size, boolean suitable) {
		AsyncImageLoader.load(view, url, size, suitable);
	}

	/** Shows placeholder while loading and errorImage if loading fails. */
	public static void display(ImageView view, String url, int placeholder, int errorImage, boolean suitable) {
		// With width and height 0 the decode size comes from the view unless suitable is set. Here
		// placeholder and errorImage may differ; in the other entry points a failure keeps the
		// placeholder.
		AsyncImageLoader.load(view, url, AsyncImageLoader.options(0, 0, placeholder, suitable), errorImage);
	}

	public static void displayImage(ImageView view, String url, ImageOptions options) {
		AsyncImageLoader.load(view, url, options.toLoaderOptions());
	}

	public static void displayImage(ImageView view, String url, int width, int height, boolean suitable) {
		AsyncImageLoader.load(view, url, width, height, suitable);
	}

	/** An avatar, with the default user photo until it is loaded. */
	public static void displayHeadImage(ImageView view, String url, boolean suitable) {
		AsyncImageLoader.load(view, url, AsyncImageLoader.options(0, 0, R.drawable.default_user_photo, suitable));
	}

	/**
	 * Adapts the callback to AsyncImageLoader's, which is called on the main thread; the return
	 * value is the cached drawable for size x size, or null while the image loads.
	 */
	public static Drawable loadDrawable(String url, final ImageLoadCallback callback, int size) {
		return AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				callback.onImageLoaded(imageDrawable, imageUrl);
			}
		}, size);
	}
}
