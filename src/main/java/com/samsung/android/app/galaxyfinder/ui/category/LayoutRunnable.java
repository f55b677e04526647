/*
 * Requests a new layout pass for the owner's expanded item container, and for the footer only
 * while the footer is visible.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.view.View;

final class LayoutRunnable implements Runnable {

    final CategoryBaseView owner;

    LayoutRunnable(CategoryBaseView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.expandView.requestLayout();

        if (owner.footerView.getVisibility() == View.VISIBLE) {
            owner.footerView.requestLayout();
        }
    }
}
