/*
 * The second step of thumbnail loading, run through the loader's handler. It passes the request
 * and the loaded drawable to the ImageLoader to apply; the drawable is null after a failed load.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.graphics.drawable.Drawable;

class ThumbnailResultRunnable implements Runnable {
    Drawable drawable;
    final ImageLoader owner;
    ImageRequest request;

    public ThumbnailResultRunnable(ImageLoader owner, Drawable drawable, ImageRequest request) {
        this.owner = owner;
        this.drawable = drawable;
        this.request = request;
    }

    @Override
    public void run() {
        this.owner.applyDrawable(this.request, this.drawable);
    }
}
