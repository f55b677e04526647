/*
 * Handles the tip card's close button: it marks the guide inactive and stores that choice, adjusts
 * the margins of the next card in the parent, then hides the tip card.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.view.View;
import android.view.ViewGroup;

final class GuideCloseListener implements View.OnClickListener {

    final GuideTipsTemplate owner;

    GuideCloseListener(GuideTipsTemplate owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        owner.bindAdapter();

        // Adjust the margins of the card that follows this one
        boolean parsedResult = false;
        // Finds this card among the parent's children and updates only the card right after it;
        // the first argument is false when that card is at index 1. Example: tip at index 0, so
        // the next card gets setCardMargins(false, false).
        ViewGroup template = (ViewGroup) owner.getParent();
        int numChildren = template.getChildCount();
        for (int i = 0; i < numChildren; i++) {
            CategoryBaseView childView = (CategoryBaseView) template.getChildAt(i);
            if (parsedResult) {
                childView.setCardMargins((i != 1), false);
                break;
            } else if (childView.equals(owner)) {
                parsedResult = true;
            }
        }
        owner.setVisibility(View.GONE);
    }
}
