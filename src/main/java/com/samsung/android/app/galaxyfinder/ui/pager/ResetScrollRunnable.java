/*
 * Runnable that calls setScrollState(0) on its SearchScrollView each time it runs.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

class ResetScrollRunnable implements Runnable {
    final SearchScrollView scrollView;

    ResetScrollRunnable(SearchScrollView view) {
        scrollView = view;
    }

    public void run() {
        scrollView.setScrollState(0);
    }
}
