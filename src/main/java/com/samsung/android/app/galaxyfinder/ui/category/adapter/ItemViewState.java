/*
 * Per-item flags for selection and image loading, all false at creation and tied to the
 * ImageLoader that owns the item.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

public class ItemViewState {
    public boolean failed;
    public boolean loading;
    final ImageLoader owner;
    public boolean recycled;
    public boolean selected;

    public ItemViewState(ImageLoader owner) {
        this.owner = owner;
        this.selected = false;
        this.loading = false;
        this.failed = false;
        this.recycled = false;
    }
}
