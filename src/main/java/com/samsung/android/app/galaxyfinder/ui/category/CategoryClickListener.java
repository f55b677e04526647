/*
 * Click handler that expands or collapses its owner card, and ignores the click when there is
 * nothing more to show.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {

    final CategoryBaseView owner;

    CategoryClickListener(CategoryBaseView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Ignored only when the card is collapsed, its items fit the default count and all of them
        // are already children; for example, default 3, itemCount 2 and 2 children.
        if ((owner.expandedMode == 0) &&
                (owner.itemCount <= owner.getDefaultItemCount()) &&
                (owner.itemCount == owner.expandView.getChildCount())) {
            return;
        }
        owner.toggleExpanded();
    }
}
