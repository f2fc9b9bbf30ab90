package org.zenbenia.framework;

import android.graphics.Bitmap;

/**
 * Mutable global settings, read when the queue, caches and ImageLoader class are first set up.
 * Change them before Application is created.
 */
public final class Config {

    public static String httpEncoding = "UTF-8";
    public static int httpConnectionTimeout = 15000;
    public static int httpSocketTimeout = 20000;
    public static int httpExceptionRetries = 3;
    public static int httpTimeoutRetries = 2;
    public static float httpBackoffMultiplier = 1.5f;

    public static String volleyCacheName = "volley";
    public static int volleyCacheSize = 10 * 1024 * 1024;
    public static int threadPoolSize = 5;

    /**
     * Fraction of memory for the bitmap cache: 0.125 is one eighth.
     */
    public static float imageMemCacheSizePercent = 0.125f;
    public static String imageDiskCacheName = "images";
    public static int imageDiskCacheSize = 100 * 1024 * 1024;
    public static Bitmap.CompressFormat imageCompressFormat = Bitmap.CompressFormat.PNG;
    public static int cachedImageCompressQuality = 100;

    /**
     * The address a fixed host of the code is reached at: the URL itself, or, when the system
     * property "yeb.server" names a server (such as a stand-in on this machine), that server with
     * the original host as the first path segment.
     */
    public static String host(String url) {
        String server = System.getProperty("yeb.server");
        return server == null ? url : server + "/" + url.replaceFirst("^[a-z]+://", "");
    }
}
