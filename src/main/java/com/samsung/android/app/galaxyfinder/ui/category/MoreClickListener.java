/*
 * Footer "more" handler: appends the next items while the adapter has more, and otherwise
 * collapses the card; in both cases it refreshes the footer afterwards.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {

    final CategoryBaseView owner;

    MoreClickListener(CategoryBaseView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.getAdapter().hasMoreItems()) {
            // The old child count marks where new views begin. Example: 3 children, expand adds 5,
            // so there are 8 children and the view at index 3 takes focus.
            int startIndex = owner.expandView.getChildCount();
            owner.expandedMode = 1;
            owner.getAdapter().expand();
            owner.expandView.appendChildren(startIndex);
            if (owner.expandView.getChildCount() > startIndex) {
                owner.expandView.getChildAt(startIndex).requestFocus();
            }
        } else {
            owner.toggleExpanded();
            owner.pendingViewState = true;
        }

        owner.updateFooterState();
    }
}
