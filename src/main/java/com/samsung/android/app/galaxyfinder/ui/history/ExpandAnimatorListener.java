/*
 * Animates a HistoryListView opening or closing. On each frame it maps the animated fraction to
 * the list's alpha, its expandFraction and a height equal to that share of the children's summed
 * measured heights. The list is shown when the animation starts and hidden at the end unless it is
 * expanded.
 */
package com.samsung.android.app.galaxyfinder.ui.history;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * A class that manipulates the animation for expanding the history list view
 * which support the half-expanded state of the view.
 */
class ExpandAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    final HistoryListView listView;

    ExpandAnimatorListener(HistoryListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // setExpanded stores the target state before starting the animator, so this check reflects
        // where the animation was heading.
        if (!listView.expanded) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float fraction = (Float) animation.getAnimatedValue();

        final int ANIMATION_DURATION = 300;
        final int ALPHA_START_TIME = 100;
        final int ALPHA_TIME = ANIMATION_DURATION - ALPHA_START_TIME;

        float alphaTime = ANIMATION_DURATION * fraction;

        // This must be set before setMarginLayoutParams below, which scales the margins by it.
        listView.expandFraction = fraction;

        // Alpha stays 0 for the first third of the animation. For example, a fraction of 0.5 gives
        // alphaTime 150 and alpha (150-100)/200 = 0.25.
        float alphaFraction = alphaTime > ALPHA_START_TIME ? ((alphaTime - ALPHA_START_TIME) / ALPHA_TIME) : 0;
        listView.setAlpha(alphaFraction);

        int totalHeight = 0;
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            totalHeight += listView.getChildAt(i).getMeasuredHeight();
        }

        int height = (int) (totalHeight * fraction);
        listView.setMarginLayoutParams(height);
    }
}
