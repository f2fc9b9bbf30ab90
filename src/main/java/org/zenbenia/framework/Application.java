/*
 * Process-wide holder for the shared request queue, cookie store, display metrics and two image
 * caches: a bitmap cache and an HTTP disk cache. onAfterInject wires these up at startup. It
 * publishes the static instance and installs a crash handler that appends stack traces to a log
 * file before passing them to the previous handler. It then builds the queue and bitmap cache and
 * starts two background jobs, one to initialise the bitmap disk cache and one to open the HTTP
 * disk cache. The HTTP disk cache is guarded by this object's monitor: createImageHttpCache sets
 * it and calls notifyAll, while getImageHttpCache and setupImageDiskCache wait until it exists.
 */
package org.zenbenia.framework;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.example.android.displayingbitmaps.util.DiskLruCache;
import com.example.android.displayingbitmaps.util.ImageCache;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.zenbenia.framework.callback.Action;
import org.zenbenia.framework.constant.TaskState;
import org.zenbenia.framework.request.FileActionRequest;
import org.zenbenia.framework.request.ImageActionRequest;
import org.zenbenia.framework.request.StringActionRequest;

@EApplication
public class Application extends android.app.Application {

    private CookieStore cookieStore = new BasicCookieStore();
    private DisplayMetrics displayMetrics;
    private ImageCache imageBitmapCache;
    private DiskLruCache imageHttpCache;
    private RequestQueue requestQueue;

    /**
     * Set in onAfterInject, so getInstance returns null if called before startup has run it.
     */
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    public void cancelAllRequests() {
        // This filter accepts every request, so the queue cancels everything it holds.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public void cancelRequests(RequestQueue.RequestFilter requestFilter) {
        requestQueue.cancelAll(requestFilter);
    }

    /**
     * Cancels only the requests whose tag matches the given object.
     */
    public void cancelRequests(final Object tag) {
        requestQueue.cancelAll(tag);
    }

    @Background
    protected void createImageHttpCache() {
        // The cache is assigned and notifyAll is called while holding this monitor, which is what
        // wakes getImageHttpCache and setupImageDiskCache waiting on the same monitor.
        synchronized (this) {
            try {
                File cacheDir = ImageCache.getDiskCacheDir(this, Config.imageDiskCacheName);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // Uses app version 1, one value per entry and a size cap from
                // Config.imageDiskCacheSize. If this throws, the field stays null, notifyAll is
                // not reached and callers already waiting keep waiting.
                imageHttpCache = DiskLruCache.open(cacheDir, 1, 1, Config.imageDiskCacheSize);

                notifyAll();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public ImageLoader createImageLoader() {
        // Sizes images to the whole screen, e.g. 1080 by 1920 on a display of that resolution;
        // displayMetrics is null until onAfterInject has run.
        return createImageLoader(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public ImageLoader createImageLoader(int imageSize) {
        return createImageLoader(imageSize, imageSize);
    }

    public ImageLoader createImageLoader(int imageWidth, int imageHeight) {
        ImageLoader result = Utils.newImageLoader(this, imageWidth, imageHeight, imageBitmapCache);
        // Returns before the HTTP disk cache is attached, because setupImageDiskCache is marked
        // @Background and may first have to wait for the cache to open.
        setupImageDiskCache(result);
        return result;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public ImageCache getImageBitmapCache() {
        return imageBitmapCache;
    }

    public DiskLruCache getImageHttpCache() {
        synchronized (this) {
            try {
                // Waits once on this monitor, and createImageHttpCache's notifyAll ends the wait
                // after it assigns the field. This blocks the calling thread, so calling it on the
                // main thread before the cache opens stalls that thread.
                if (imageHttpCache == null) {
                    wait();
                }

                return imageHttpCache;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Background
    protected void initImageBitmapCache() {
        // Runs on a worker thread, alongside createImageHttpCache.
        imageBitmapCache.initDiskCache();
    }

    @AfterInject
    protected void onAfterInject() {
        // Published first so the steps below, and code reached from them, can use getInstance.
        instance = this;

        // Captured before it is replaced so the new handler can pass each crash on to it after
        // logging.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    // The true argument to FileWriter appends to <package name>.log in the
                    // external storage root, so successive crashes build up in one file.
                    PrintWriter pw = new PrintWriter(new FileWriter(new File(android.os.Environment.getExternalStorageDirectory(),
                            getPackageName() + ".log"), true));

                    pw.println(DateFormatUtils.format(System.currentTimeMillis(), "[yyyy-MM-dd HH:mm:ss]"));
                    ex.printStackTrace(pw);

                    pw.close();
                } catch (Throwable th) {
                }

                // Any failure while logging is swallowed above, so the previous handler still
                // receives the crash.
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
                }
            }
        });

        displayMetrics = getResources().getDisplayMetrics();

        // The queue is given the same cookie store that getCookieStore exposes.
        requestQueue = Utils.newRequestQueue(this, cookieStore);

        imageBitmapCache = Utils.newImageCache(this);

        // Both calls are marked @Background, so onAfterInject returns before either cache is
        // ready.
        initImageBitmapCache();

        createImageHttpCache();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void performFileAction(File file, Action<File> action) {
        // Only actions whose task is still in state NONE are queued; any other action is ignored
        // without notice.
        if (action.getTask().getState() == TaskState.NONE) {
            requestQueue.add(new FileActionRequest(file, action));
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void performImageAction(int requestWidth, int requestHeight, Action<Bitmap> action) {
        if (action.getTask().getState() == TaskState.NONE) {
            requestQueue.add(new ImageActionRequest(requestWidth, requestHeight, null, action));
        }
    }

    public void performImageAction(Action<Bitmap> action) {
        // Passes 0 by 0 as the requested size; what a zero size means is up to ImageActionRequest.
        performImageAction(0, 0, action);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void performStringAction(Action<String> action) {
        if (action.getTask().getState() == TaskState.NONE) {
            requestQueue.add(new StringActionRequest(action));
        }
    }

    @Background
    protected void setupImageDiskCache(ImageLoader imageLoader) {
        synchronized (this) {
            try {
                // Runs on a worker thread so that this wait for createImageHttpCache never blocks
                // the thread that created the loader.
                if (imageHttpCache == null) {
                    wait();
                }

                imageLoader.setImageDiskCache(imageHttpCache);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
