/*
 * Drag listener tied to a CategoryAdapter: when a drag starts it tells the adapter's selection
 * listener that loading has begun, then declines the drag.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.DragEvent;
import android.view.View;

class DragListener implements View.OnDragListener {

    final CategoryAdapter adapter;

    DragListener(CategoryAdapter categoryadapter) {
        adapter = categoryadapter;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragevent) {
        switch (dragevent.getAction()) {
            // Action 1 is DragEvent.ACTION_DRAG_STARTED. The selection listener may be unset,
            // hence the null check.
            case 1:
                if (adapter.selectionListener != null)
                    adapter.selectionListener.onLoadingChanged(true);
                break;

            default:
                break;
        }
        // Returning false at drag start means this view gets no further events for the current
        // drag.
        return false;
    }
}
