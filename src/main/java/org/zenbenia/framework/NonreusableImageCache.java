/*
 * Image cache that never offers a recycled bitmap to reuse, so each decode gets a new bitmap.
 */
package org.zenbenia.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.android.displayingbitmaps.util.ImageCache;

public class NonreusableImageCache extends ImageCache {

    public NonreusableImageCache(ImageCacheParams cacheParams) {
        super(cacheParams);
    }

    @Override
    protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        return null;
    }
}
