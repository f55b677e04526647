/*
 * The background step of thumbnail loading. It loads the drawable for one request through the
 * ImageLoader and posts the result to the loader's handler, where a ThumbnailResultRunnable
 * applies it.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.graphics.drawable.Drawable;
import android.util.secutil.Log;

class ThumbnailLoadRunnable implements Runnable {
    final ImageLoader owner;
    ImageRequest request;

    ThumbnailLoadRunnable(ImageLoader owner, ImageRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        Drawable drawable = null;
        try {
            drawable = this.owner.loadDrawable(this.request);
        } catch (SecurityException e) {
            Log.secE(CategoryAdapter.TAG, "SecurityException : " + e.getMessage());
        } catch (Throwable th) {
            Log.secE(CategoryAdapter.TAG, "Throwable : " + th.getMessage());
        } finally {
            // The result is always handed back, with a null drawable when loading failed
            this.owner.handler.post(new ThumbnailResultRunnable(this.owner, drawable, this.request));
        }
    }
}
