/*
 * Swaps one view's background between a highlight drawable and the background the view had when it
 * was wrapped; activate and deactivate both go through applyDrawable.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.graphics.drawable.Drawable;
import android.view.View;

class BackgroundToggle {

    private View view;
    private Drawable originalBackground;
    private Drawable highlightBackground;

    protected BackgroundToggle(View view, Drawable highlightBackground) {
        this.view = view;
        // Captured once here, so deactivate restores this snapshot even if the background is
        // changed elsewhere later.
        this.originalBackground = view.getBackground();
        this.highlightBackground = highlightBackground;
    }

    void activate() {
        applyDrawable(highlightBackground);
    }

    void deactivate() {
        applyDrawable(originalBackground);
    }

    final void applyDrawable(Drawable background) {
        view.setBackground(background);
    }
}
