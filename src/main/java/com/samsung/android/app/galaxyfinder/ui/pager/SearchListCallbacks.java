/*
 * Reacts to scroll-view events for a SearchListLayout. Scroll positions update the divider and
 * schedule a delay, and focus requests pick a category to focus. Settling drops a pending message,
 * and user scroll touches put the keyboard away.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.view.MotionEvent;

import com.samsung.android.app.galaxyfinder.FeatureConfig;
import com.samsung.android.app.galaxyfinder.ui.category.CategoryBaseView;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

class SearchListCallbacks implements SearchListEvents {
    final SearchListLayout listLayout;

    SearchListCallbacks(SearchListLayout layout) {
        listLayout = layout;
    }

    public void onScrollPosition(int x, int y) {
        listLayout.updateDividerVisibility(y);
        listLayout.scheduleSearchDelay(50);
    }

    public void onCategoryFocusRequested(boolean isEnabled, int y) {
        CategoryBaseView view = null;
        boolean isFocusRequired = false;
        int itemCount = listLayout.categoryContainer.getChildCount();
        int i = 0;
        // Takes the first child crossing line y whose expanded mode is not 2; every child must be
        // a CategoryBaseView.
        while (i < itemCount) {
            CategoryBaseView child = (CategoryBaseView) listLayout.categoryContainer.getChildAt(i);
            if (FinderUtils.isViewOverlappingLine(child, y) && child.getCategoryExpandedMode() != 2) {
                isFocusRequired = true;
                view = child;
                break;
            }
            i++;
        }
        // The view mode is set before scrolling, whether or not a category was found; if none was
        // found, the list goes back to the top.
        listLayout.setCategoryViewMode(isEnabled);
        if (view == null || !isFocusRequired) {
            listLayout.scrollView.scrollTo(0, 0);
        } else {
            listLayout.scrollView.requestChildFocus(null, view);
        }
    }

    public void onSearchSettled() {
        // Removes any queued message with what 12, so it does not run after the search has
        // settled.
        if (listLayout.handler.hasMessages(12)) {
            listLayout.handler.removeMessages(12);
        }
    }

    public void onUserScrollTouch(MotionEvent event) {
        // Also acts when the keyboard is hidden but the view can still scroll down. When
        // isUsaCountry() holds the keyboard is only minimized; otherwise the search view is reset.
        if (listLayout.scrollView.canScrollVertically(1) || listLayout.customSearchView.isKeyboardShown()) {
            if (FeatureConfig.isUsaCountry()) {
                listLayout.customSearchView.minimizeKeyboard();
            } else {
                listLayout.resetSearchView();
            }
        }
    }
}
