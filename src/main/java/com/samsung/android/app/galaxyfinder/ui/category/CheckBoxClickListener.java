/*
 * Select-all handler: checks or unchecks every item in the category, redraws the item views and
 * reports the new selection count to the owner's listener.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {

    final CategoryBaseView owner;

    CheckBoxClickListener(CategoryBaseView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof CheckBox) {
            boolean state = ((CheckBox) view).isChecked();
            // The count returned here becomes the selection count only when checking; unchecking
            // always resets it to 0.
            int count = owner.getCategoryInfo().checkItems(state, true);

            if (owner.getAdapter() != null) {
                // The adapter is notified first so that refreshChildren redraws the item views
                // from the updated check state.
                owner.getAdapter().notifyDataSetChanged();
                owner.expandView.refreshChildren();
            }
            if (state) {
                owner.selectedItemCount = count;
            } else {
                owner.selectedItemCount = 0;
            }

            if (owner.viewStateListener != null) {
                owner.viewStateListener.onItemSelected(owner.selectedItemCount, owner.categoryInfo.getCategoryId());
            }
        }
    }
}
