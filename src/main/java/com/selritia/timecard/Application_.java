/*
 * Wraps an Application so that its action methods always reach the superclass implementation on
 * the main thread, while its three image-cache setup methods run on a background executor. Calls
 * made on the main thread go straight through. Calls from any other thread are queued with
 * UiThreadExecutor and return at once. A static instance, set in onCreate or by setForTesting,
 * gives other code access to the running object.
 */
package com.selritia.timecard;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.zenbenia.framework.ImageLoader;
import org.zenbenia.framework.callback.Action;

public final class Application_ extends Application {

	/**
	 * Stays null until onCreate runs; setForTesting can replace it at any time.
	 */
	private static Application instance;

	public static Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Assigned first so that getInstance already returns this object while onAfterInject and
		// the superclass onCreate run.
		instance = this;
		init_();
		super.onCreate();
	}

	private void init_() {
		onAfterInject();
	}

	/**
	 * Used for Unit Tests mocking, not to be used to get injected instances.
	 */
	public static void setForTesting(Application application) {
		instance = application;
	}

	@Override
	public void performStringAction(final Action<String> action) {
		// The current thread is compared with the main looper's thread. On the main thread the
		// action runs synchronously. From any other thread it is posted with an empty id and zero
		// delay, so the caller returns before the action starts.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.performStringAction(action);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					Application_.super.performStringAction(action);
				}
			}, 0L);
		}
	}

	@Override
	protected void createImageHttpCache() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					Application_.super.createImageHttpCache();
				} catch (Throwable e) {
					// A failure in the cache setup is passed to the default uncaught exception
					// handler together with the executor's worker thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void performFileAction(final File file,final Action<File> action) {
		// Uses the same main-thread routing as performStringAction, carrying the file and action
		// into the posted runnable.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.performFileAction(file,action);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					Application_.super.performFileAction(file,action);
				}
			}, 0L);
		}
	}
	
	@Override
	public void performImageAction(final int maxWidth,final int maxHeight, final Action<Bitmap> action) {
		// Uses the same main-thread routing; both size limits are captured as final so the posted
		// runnable can pass them on.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.performImageAction(maxWidth,maxHeight,action);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					Application_.super.performImageAction(maxWidth,maxHeight,action);
				}
			}, 0L);
		}
	}

	@Override
	protected void setupImageDiskCache(final ImageLoader imageLoader) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					Application_.super.setupImageDiskCache(imageLoader);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected void initImageBitmapCache() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					Application_.super.initImageBitmapCache();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
