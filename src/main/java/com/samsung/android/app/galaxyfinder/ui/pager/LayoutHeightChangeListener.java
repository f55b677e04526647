/*
 * Watches a view's layout. When its bottom edge moves and the scroll view's height differs from
 * the last recorded value, it posts a DelayedLayoutRunnable.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.view.View;

class LayoutHeightChangeListener implements View.OnLayoutChangeListener {
    final SearchListLayout layout;

    LayoutHeightChangeListener(SearchListLayout view) {
        layout = view;
    }

    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != bottom && layout.scrollView.getHeight() != layout.scrollContainerHeight) {
            // The default wait is 150 ms; if the category container has a LayoutTransition, its
            // duration for type 2 is used instead.
            int delay = 150;
            if (!(layout.categoryContainer == null || layout.categoryContainer.getLayoutTransition() == null)) {
                delay = (int) layout.categoryContainer.getLayoutTransition().getDuration(2);
            }
            v.postDelayed(new DelayedLayoutRunnable(this), (long) delay);
            // The new height is recorded after posting, so later layouts at the same height post
            // nothing. For example, after a change from 800 to 600, another layout at 600 posts
            // nothing.
            layout.scrollContainerHeight = layout.scrollView.getHeight();
        }
    }
}
