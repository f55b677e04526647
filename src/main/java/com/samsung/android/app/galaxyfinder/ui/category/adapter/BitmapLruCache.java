/*
 * An LRU cache of drawables keyed by URI string and measured in bytes, which bridges the untyped
 * LruCache callbacks to typed methods. When an entry for a local URI leaves the cache, its bitmap
 * is not recycled at once. It is queued in ThumbnailCache's shared pendingRecycle set, to be
 * recycled when that cache is cleared.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.LruCache;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;

class BitmapLruCache extends LruCache {
    final ThumbnailCache cache;

    BitmapLruCache(ThumbnailCache owner, int maxSize) {
        super(maxSize);
        this.cache = owner;
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        onEntryEvicted(evicted, (String) key, (Drawable) oldValue, (Drawable) newValue);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return computeSize((String) key, (Drawable) value);
    }

    /**
     * A layered drawable counts 4 bytes per pixel of its intrinsic size, so 100 x 50 gives 20000.
     * Any other value must be a BitmapDrawable and counts its bitmap's byte count, or 0 when it
     * has no bitmap.
     */
    protected int computeSize(String key, Drawable drawable) {
        int sizeBytes = 0;
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if (layerDrawable != null) {
                sizeBytes = layerDrawable.getIntrinsicWidth() * layerDrawable.getIntrinsicHeight() * 4;
            }
        } else {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                sizeBytes = bitmap.getByteCount();
            }
        }
        return sizeBytes;
    }

    protected void onEntryEvicted(boolean evicted, String key, Drawable oldValue, Drawable newValue) {
        // Lets the LruCache base run its own removal callback before the bitmap is queued.
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Only drawables from file or content URIs that wrap a bitmap are queued; other entries
        // are simply dropped from the cache.
        if (this.cache.isLocalUri(key) && (oldValue instanceof BitmapDrawable)) {
            Bitmap recyleBitmap = ((BitmapDrawable) oldValue).getBitmap();
            if (FinderUtils.isActive()) {
                Log.secE(ThumbnailCache.TAG, "MEMCHECK entryRemoved : key = " + key + ", evicted = " + evicted);
            }
            if (recyleBitmap != null) {
                ThumbnailCache.pendingRecycle.add(new RecycledBitmapRef(this, recyleBitmap, key));
            }
        }
    }
}
