/*
 * Extends the sample ImageFetcher so that Application can hand it shared caches, using reflection
 * on the fetcher's private fields. A static block sets the fetcher's HTTP cache directory name and
 * size from Config before any instance exists. setImageDiskCache injects an already opened
 * DiskLruCache under the fetcher's own lock, clears its starting flag and wakes threads waiting on
 * that lock. setImageMemCache swaps in a shared bitmap cache. processBitmap first decodes a local
 * image file for the URL if one exists and otherwise takes the normal download path.
 */
package org.zenbenia.framework;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.android.displayingbitmaps.util.DiskLruCache;
import com.example.android.displayingbitmaps.util.ImageCache;
import com.example.android.displayingbitmaps.util.ImageFetcher;
import com.example.android.displayingbitmaps.util.ImageWorker;

import java.io.File;
import java.lang.reflect.Field;

public class ImageLoader extends ImageFetcher {

    // Point the fetcher's HTTP cache at the configured directory and size.
    static {
        try {
            // Both fields are static, so the change applies to every fetcher; a missing field name
            // throws while the class loads.
            Field field = ImageFetcher.class.getDeclaredField("HTTP_CACHE_DIR");
            field.setAccessible(true);
            field.set(null, Config.imageDiskCacheName);

            field = ImageFetcher.class.getDeclaredField("HTTP_CACHE_SIZE");
            field.setAccessible(true);
            field.setInt(null, Config.imageDiskCacheSize);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    public ImageLoader(Context context, int imageSize) {
        super(context, imageSize);
    }

    public ImageLoader(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    private Object getHttpDiskCacheLock() {
        try {
            Field field = ImageFetcher.class.getDeclaredField("HTTP_DISK_CACHE_LOCK");
            field.setAccessible(true);
            // Reads with a null target, so this is a static field shared by all fetchers.
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // data is turned into text with String.valueOf, so a null becomes the string "null". A
        // local file found for that text is decoded straight to the loader's size, skipping the
        // HTTP cache and the network.
        File file = Utils.searchImageFile(Application.getInstance(), String.valueOf(data));

        if (file != null) {
            return decodeSampledBitmapFromFile(file.getAbsolutePath(), mImageWidth, mImageHeight, getImageCache());
        } else {
            return super.processBitmap(data);
        }
    }

    private void setHttpDiskCache(DiskLruCache httpDiskCache) {
        try {
            Field field = ImageFetcher.class.getDeclaredField("mHttpDiskCache");
            field.setAccessible(true);
            field.set(this, httpDiskCache);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private void setHttpDiskCacheStarting(boolean httpDiskCacheStarting) {
        try {
            Field field = ImageFetcher.class.getDeclaredField("mHttpDiskCacheStarting");
            field.setAccessible(true);
            field.setBoolean(this, httpDiskCacheStarting);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    public void setImageDiskCache(DiskLruCache httpDiskCache) {
        Object lock = getHttpDiskCacheLock();

        // Setting the cache and clearing the starting flag under the lock, then calling notifyAll,
        // releases any fetcher thread waiting on that lock for the disk cache.
        synchronized (lock) {
            setHttpDiskCache(httpDiskCache);
            setHttpDiskCacheStarting(false);
            lock.notifyAll();
        }
    }

    public void setImageMemCache(ImageCache imageBitmapCache) {
        try {
            // getDeclaredField finds only fields declared on the class itself, so this lookup
            // names ImageWorker, not ImageFetcher.
            Field field = ImageWorker.class.getDeclaredField("mImageCache");
            field.setAccessible(true);
            field.set(this, imageBitmapCache);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
