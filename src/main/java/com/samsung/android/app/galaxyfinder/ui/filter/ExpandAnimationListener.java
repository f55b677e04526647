/*
 * Drives the filter panel's expand and collapse animation by turning each animated value between 0
 * and 1 into the items container's alpha, the arrow icon's rotation and an interpolated height for
 * the whole layout. Heights are measured when the animation starts and again on resume, because
 * the width-change watcher pauses the animator around a remeasure. The listener must be registered
 * for start, pause/resume and update events to keep those heights current.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

class ExpandAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    final FilterLayout layout;

    int expandedHeight;
    int collapsedHeight;

    ExpandAnimationListener(FilterLayout filterLayout){
        super();

        this.layout = filterLayout;
        this.expandedHeight = 0;
        this.collapsedHeight = 0;
    }

    private void measureHeights() {
        this.expandedHeight = layout.getViewHeightWithMargins(layout.expandButtonLayout)
                + layout.getViewHeightWithMargins(layout.filterItemsContainer)
                + layout.getPaddingTop() + layout.getPaddingBottom();

        // The collapsed height is the expanded height minus the items container, so it is the
        // header plus padding.
        this.collapsedHeight = this.expandedHeight - layout.getViewHeightWithMargins(layout.filterItemsContainer);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        layout.filterItemsContainer.setVisibility(View.VISIBLE);
        // The container is measured at its current width with an unspecified height, so its full
        // natural height is known even while collapsed.
        layout.filterItemsContainer.measure(
                View.MeasureSpec.makeMeasureSpec(
                        layout.filterItemsContainer.getWidth(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        measureHeights();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }

    /**
     * The animation can be paused by layout resize event, so on resume should recalc the height.
     */
    @Override
    public void onAnimationResume(Animator animation) {
        measureHeights();

        super.onAnimationResume(animation);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();

        layout.filterItemsContainer.setAlpha(value);

        layout.expandIcon.setRotation(value * 180.0f);

        // Example: with collapsed 100 and expanded 300, a value of 0.5 gives 100 + (int) (200 *
        // 0.5) = 200 and an icon rotation of 90 degrees.
        int newHeight = collapsedHeight + (int) ((expandedHeight - collapsedHeight) * value);
        layout.getLayoutParams().height = newHeight;
        layout.requestLayout();
    }
}
