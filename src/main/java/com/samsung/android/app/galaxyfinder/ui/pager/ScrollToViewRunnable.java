/*
 * Smoothly scrolls the layout's scroll view to a position computed from an anchor inside the
 * category container, the filter layout's height and a bottom margin. Positions are read when the
 * runnable runs, not when it is built, and a null anchor does nothing.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.app.galaxyfinder.R;

class ScrollToViewRunnable implements Runnable {
    final SearchListLayout layout;
    private View anchorView;

    public ScrollToViewRunnable(SearchListLayout layout, View anchorView) {
        this.layout = layout;
        this.anchorView = anchorView;
    }

    public void run() {
        if (anchorView != null) {
            int top = anchorView.getTop() + this.layout.categoryContainer.getTop();
            int margin = this.layout.getResources().getDimensionPixelOffset(R.dimen.filter_panel_detail_margin_bottom);
            int height = this.layout.filterLayout.getMeasuredHeight();
            // Example: an anchor top of 300 in a container at 200, with a margin of 24 and a
            // filter height of 120, gives 300 + 200 − 24 + 120 = 596.
            int dstScrollY = (top - margin) + height;
            Log.secD(this.layout.logTag, "ScrollRunnable() filter height = " + height + ", margin = " + margin + ", dstScrollY = " + dstScrollY + ", getTop() = " + anchorView.getTop() + ", mCategoriesListView.getTop() = " + this.layout.categoryContainer.getTop());
            this.layout.scrollView.smoothScrollTo(0, dstScrollY);
        }
    }
}
