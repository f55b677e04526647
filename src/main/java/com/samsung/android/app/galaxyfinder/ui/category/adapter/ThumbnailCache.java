/*
 * A process-wide drawable cache shared through one static instance. getDrawable and putDrawable
 * read and write a 31457280-byte (30 MiB) BitmapLruCache while holding a lock on that cache.
 * Bitmaps of evicted local entries wait in the static pendingRecycle set until clearCache empties
 * the cache and then recycles them.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ThumbnailCache {
    /**
     * Synchronized set shared with BitmapLruCache, which adds a RecycledBitmapRef for each local
     * bitmap it evicts.
     */
    static Set pendingRecycle = Collections.synchronizedSet(new HashSet());
    static final String TAG = ThumbnailCache.class.getSimpleName();
    static ThumbnailCache instance = new ThumbnailCache();
    LruCache drawableCache = new BitmapLruCache(this, 31457280);

    public static ThumbnailCache getInstance() {
        return instance;
    }

    /**
     * True for a non-empty string that starts with the string form of UriScheme.FILE or
     * UriScheme.CONTENT; false for null or empty input.
     */
    final boolean isLocalUri(String uri) {
        return !TextUtils.isEmpty(uri) && (uri.startsWith(UriScheme.FILE.toString()) || uri.startsWith(UriScheme.CONTENT.toString()));
    }

    public Drawable getDrawable(String key) {
        Drawable drawable;
        synchronized (instance.drawableCache) {
            drawable = (Drawable) instance.drawableCache.get(key);
        }
        return drawable;
    }

    public void putDrawable(String key, Drawable drawable) {
        if (FinderUtils.isActive()) {
            Log.secE(TAG, "MEMCHECK put entry : key = " + key);
        }
        synchronized (instance.drawableCache) {
            instance.drawableCache.put(key, drawable);
        }
    }

    public void clearCache() {
        synchronized (instance.drawableCache) {
            // Evicting first sends every local bitmap still cached into pendingRecycle, so the
            // loop below also recycles the ones just removed.
            instance.drawableCache.evictAll();
        }
        // Recycle the bitmaps of evicted local entries
        synchronized (pendingRecycle) {
            Iterator i = pendingRecycle.iterator();
            while (i.hasNext()) {
                ((SoftReference) i.next()).clear();
                i.remove();
            }
        }
    }
}
