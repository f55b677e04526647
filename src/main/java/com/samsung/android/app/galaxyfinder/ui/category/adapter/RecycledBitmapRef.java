/*
 * A soft reference to a bitmap evicted from the thumbnail cache, which recycles the bitmap when
 * the reference is cleared.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.graphics.Bitmap;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.lang.ref.SoftReference;

class RecycledBitmapRef extends SoftReference {
    final BitmapLruCache cache;
    final String key;

    RecycledBitmapRef(BitmapLruCache owner, Bitmap bitmap, String key) {
        super(bitmap);
        this.cache = owner;
        this.key = key;
    }

    /**
     * Clearing recycles the bitmap first, skipping it when the referent is already gone or already
     * recycled, and only then drops the reference.
     */
    @Override
    public void clear() {
        Bitmap toBeRecycled = (Bitmap) get();
        if (!(toBeRecycled == null || toBeRecycled.isRecycled())) {
            toBeRecycled.recycle();
            if (FinderUtils.isActive()) {
                Log.secE(ThumbnailCache.TAG, "MEMCHECK bitmap recycled : key = " + this.key);
            }
        }
        super.clear();
    }
}
