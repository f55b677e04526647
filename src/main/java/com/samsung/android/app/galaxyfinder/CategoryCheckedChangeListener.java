/*
 * Reports a row's checked-state change to the category activity by row position. The position is
 * fixed when the adapter binds the row, and the new checked value is not passed on.
 */
package com.samsung.android.app.galaxyfinder;

import android.widget.CompoundButton;

class CategoryCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final int position;
    final CategoryListAdapter adapter;

    CategoryCheckedChangeListener(CategoryListAdapter categorylistadapter, int i) {
        this.adapter = categorylistadapter;
        this.position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        GalaxyFinderCategoryActivity.access$400(adapter.activity, position);
    }
}
