/*
 * Bridges adapter item events to the owner card: keeps the running selection count, keeps the
 * select-all checkbox in step with it, and forwards loading and item clicks to the view-state
 * listener when one is set.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemActionListener;

final class SelectionAdapterListener
        implements ItemActionListener {

    final CategoryBaseView owner;

    SelectionAdapterListener(CategoryBaseView owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        if (isSelected)
            owner.selectedItemCount = owner.selectedItemCount + 1;
        else {
            owner.selectedItemCount = owner.selectedItemCount - 1;
        }
        // The checkbox is checked only when every checkable item is selected; for example, with
        // checkedItemCount 4, going from 3 to 4 selected checks it. setChecked does not fire the
        // click listener, so CheckBoxClickListener does not run again here.
        if (owner.checkedItemCount == owner.selectedItemCount)
            owner.selectAllCheckBox.setChecked(true);
        else {
            owner.selectAllCheckBox.setChecked(false);
        }

        Log.secD(owner.logTag, "selected item count : " + owner.selectedItemCount);
        if (owner.viewStateListener != null)
            owner.viewStateListener.onItemSelected(owner.selectedItemCount, owner.categoryInfo.getCategoryId());
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (owner.viewStateListener != null)
            owner.viewStateListener.onSelectionToggled(isLoading);
    }

    @Override
    public void onItemAction(View v)
    {
        if (owner.viewStateListener != null)
            owner.viewStateListener.onViewClicked(v);
    }
}
