/*
 * Long-click handler for one row that starts a drag of the item's extra name and MIME type when
 * the adapter supports dragging.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final CategoryAdapter owner;
    final int position;

    ItemLongClickListener(CategoryAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (((CategoryAdapter) this.owner).supportsDrag) {
            String url = this.owner.getResultItem(this.position).getExtraName();
            String mimetype = this.owner.getResultItem(this.position).getMimeType();
            this.owner.startDrag(v, url, mimetype);
        }
        // The long click is always consumed, even when no drag starts, so no ordinary click
        // follows it.
        return true;
    }
}
