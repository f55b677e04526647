/*
 * Ties a view's visibility to an animation. A showing animation makes the target VISIBLE as it
 * starts, and a hiding one makes it GONE when it ends, so the view stays on screen while it
 * animates.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.animation.Animator;
import android.view.View;

class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final SearchListLayout layout;
    final boolean showing;
    final View target;

    VisibilityAnimatorListener(SearchListLayout view, boolean enabled, View target) {
        layout = view;
        showing = enabled;
        this.target = target;
    }

    public void onAnimationStart(Animator animation) {
        if (showing) {
            target.setVisibility(View.VISIBLE);
        }
    }

    public void onAnimationEnd(Animator animation) {
        if (!showing) {
            target.setVisibility(View.GONE);
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
