/*
 * Gives the Application the same threading as Application_. Action methods run on the main thread,
 * either directly or posted through a main-looper Handler. The image-cache setup runs on
 * BackgroundExecutor, and failures go to the default uncaught exception handler. On creation it
 * also registers itself as Application_'s instance, so code that reads Application_.getInstance(),
 * such as Environment_, gets this object.
 */
package com.selritia.timecard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.zenbenia.framework.ImageLoader;
import org.zenbenia.framework.callback.Action;

public class MyApplication extends Application {
	private static Application instance;
	/**
	 * Bound to the main looper when the object is constructed, so posted runnables run on the main
	 * thread whichever thread posts them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the same object as getInstance_2, typed as the framework base class.
     */
    public static org.zenbenia.framework.Application getInstance() {
        return getInstance_2();
    }

    public static Application getInstance_2() {
        return instance;
    }

    public static void setForTesting(Application application) {
        instance = application;
    }

    @Override
    public void onCreate() {
        instance = this;
        init_();

        super.onCreate();
        
        // Runs after the superclass onCreate, so during that call Application_.getInstance() does
        // not yet return this object.
        Application_.setForTesting(this);
    }

    private void init_() {
        onAfterInject();
    }

	@Override
	public void performImageAction(final int maxWidth, final int maxHeight, final Action<Bitmap> action) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.performImageAction(maxWidth, maxHeight, action);
		} else {
			// Posting queues the call, so from a background thread the method returns before the
			// image action starts.
			handler.post(new Runnable() {
				@Override
				public void run() {
					MyApplication.super.performImageAction(maxWidth, maxHeight, action);
				}
			});
		}
	}
	
	@Override
	public void performFileAction(final File file, final Action<File> action) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.performFileAction(file, action);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MyApplication.super.performFileAction(file, action);
				}
			});
		}
	}
	
	@Override
	public void performStringAction(final Action<String> action) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.performStringAction(action);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MyApplication.super.performStringAction(action);
				}
			});
		}
	}
	
	@Override
	public void createImageHttpCache() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MyApplication.super.createImageHttpCache();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void setupImageDiskCache(final ImageLoader imageLoader) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MyApplication.super.setupImageDiskCache(imageLoader);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void initImageBitmapCache() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MyApplication.super.initImageBitmapCache();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
