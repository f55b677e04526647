/*
 * Events from the search list: scroll position, category focus at a y position, settling and user
 * touches.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.view.MotionEvent;

public interface SearchListEvents {
    void onCategoryFocusRequested(boolean z, int i);

    void onScrollPosition(int i, int i2);

    void onSearchSettled();

    void onUserScrollTouch(MotionEvent motionEvent);
}
