/*
 * Keeps icon drawables in one process-wide, size-bounded LRU cache keyed by string. Callers get
 * the shared instance from getInstance, then read, store or clear entries. Every access locks the
 * cache object, so lookups, inserts and evictions from different threads never run at the same
 * time.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class ImageLruCache {

    static ImageLruCache instance = new ImageLruCache();

    // use 10MiB for this memory cache.
    LruCache<String, BitmapDrawable> mImageCache = new LruCache<String, BitmapDrawable>(10 * 1024 * 1024) {
        // Sizes each entry by its bitmap's byte count, so the 10 MiB limit is a byte budget. A
        // drawable without a bitmap weighs zero.
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            int spaceTaken = 0;
            Bitmap bitmap = value.getBitmap();
            if (bitmap != null) {
                spaceTaken = bitmap.getByteCount();
            }
            return spaceTaken;
        }
        };

    public static ImageLruCache getInstance() {
        return instance;
    }

    public BitmapDrawable getBitmapDrawable(String key) {
        BitmapDrawable bmp = null;
        // Locks on the shared instance's cache rather than on this object, so every caller uses
        // the same lock.
        synchronized (instance.mImageCache) {
            bmp = instance.mImageCache.get(key);
        }

        return bmp;
    }

    public void putBitmapDrawable(String key, BitmapDrawable bmp) {
        synchronized (instance.mImageCache) {
            instance.mImageCache.put(key, bmp);
        }
    }

    public void clearLruCache() {
        synchronized (instance.mImageCache) {
            instance.mImageCache.evictAll();
        }
    }
}
