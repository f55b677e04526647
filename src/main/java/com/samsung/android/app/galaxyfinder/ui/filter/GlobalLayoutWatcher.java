/*
 * Reacts to global layout passes only when the FilterLayout's measured width changes. It pauses a
 * running expand animation and, if the container is at least partly visible, remeasures it at the
 * new content width. When no animation is running it sets the layout height directly; otherwise
 * ExpandAnimationListener remeasures heights on resume.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    final FilterLayout layout;

    GlobalLayoutWatcher(FilterLayout filterLayout){
        super();

        layout = filterLayout;
    }

    @Override
    public void onGlobalLayout() {
        int width = layout.getMeasuredWidth();
        if (layout.lastMeasuredWidth != width) {
            layout.lastMeasuredWidth = width;

            // Records whether this pass paused the animator, so only an animation paused here is
            // resumed below.
            boolean isRunningPaused = false;
            if (layout.expandAnimator != null && layout.expandAnimator.isRunning()) {
                layout.expandAnimator.pause();
                isRunningPaused = true;
            }

            // A fully transparent container means collapsed, so it is neither remeasured nor
            // counted in the height.
            if (layout.filterItemsContainer.getAlpha() > 0.0f) {
                layout.filterItemsContainer.measure(
                        View.MeasureSpec.makeMeasureSpec(
                                width - layout.getPaddingStart() - layout.getPaddingEnd(),
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // During an animation the height is left to
                // ExpandAnimationListener.onAnimationUpdate.
                if (!isRunningPaused) {
                    layout.getLayoutParams().height =
                            layout.getViewHeightWithMargins(layout.header)
                                    + layout.getViewHeightWithMargins(layout.filterItemsContainer)
                                    + layout.getPaddingTop() + layout.getPaddingBottom();

                    layout.requestLayout();
                }
            }

            if (layout.expandAnimator != null && isRunningPaused) {
                layout.expandAnimator.resume();
            }
        }
    }
}
