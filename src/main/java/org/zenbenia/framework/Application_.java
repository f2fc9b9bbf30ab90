/*
 * Carries out the threading that Application's annotations ask for. Methods marked @Background are
 * handed to BackgroundExecutor. Methods marked @UiThread run directly when already on the main
 * looper's thread and are otherwise posted to it. onCreate stores the instance, runs onAfterInject
 * through init_, and only then calls the platform onCreate. Exceptions from the background jobs go
 * to the default uncaught-exception handler, which onAfterInject replaces with Application's
 * logging handler.
 */
package org.zenbenia.framework;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.zenbenia.framework.callback.Action;

public final class Application_ extends Application {

    /**
     * Kept apart from Application.instance: onCreate sets both to this object, but setForTesting
     * changes only this one.
     */
    private static Application INSTANCE_;

    public static Application getInstance() {
        return INSTANCE_;
    }

    private void init_() {
        onAfterInject();
    }

    /**
     * Forces instance. Use with caution, only for test purpose.
     */
    public static void setForTesting(Application application) {
        INSTANCE_ = application;
    }

    @Override
    protected void createImageHttpCache() {
        // Zero delay with empty id and serial strings, so the job starts as soon as an executor
        // thread is free and is not ordered after any other task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    Application_.super.createImageHttpCache();
                } catch (Throwable e) {
                    // Sends failures, such as the RuntimeException from a failed disk-cache open,
                    // to the crash-logging handler instead of leaving them on the executor thread.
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

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        // init_ runs before super.onCreate, so the queue and caches are already set up when the
        // platform's onCreate runs.
        init_();
        super.onCreate();
    }

    @Override
    public void performFileAction(final File file, final Action<File> action) {
        // On the main thread the request is queued before this method returns; from any other
        // thread the call is posted to the main thread with zero delay and returns at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.performFileAction(file, action);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Application_.super.performFileAction(file, action);
                }
            }, 0L);
        }
    }

    @Override
    public void performImageAction(final int requestWidth, final int requestHeight, final Action<Bitmap> action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.performImageAction(requestWidth, requestHeight, action);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Application_.super.performImageAction(requestWidth, requestHeight, action);
                }
            }, 0L);
        }
    }

    @Override
    public void performStringAction(final Action<String> action) {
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
    protected void setupImageDiskCache(final ImageLoader imageLoader) {
        // Needed because the superclass method may block until the HTTP cache has been opened.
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
}
