/*
 * Turns a click anywhere on a category row into a click on that row's checkbox, so the row and its
 * checkbox toggle the same way.
 */
package com.samsung.android.app.galaxyfinder;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final GalaxyFinderCategoryActivity activity;

    CategoryItemClickListener(GalaxyFinderCategoryActivity galaxyfindercategoryactivity) {
        this.activity = galaxyfindercategoryactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Ignores clicks with a negative id, with a null view, or on a view with no view holder
        // tag.
        if (l < 0L || view == null || view.getTag() == null)
            return;
        CategoryViewHolder viewholder = (CategoryViewHolder) view.getTag();
        // Row clicks toggle the checkbox without its own click sound
        if (viewholder != null && viewholder.checkBox != null) {
            // The checkbox's own click listener turns its sound back on after this click, so later
            // direct taps on the box still sound.
            viewholder.checkBox.setSoundEffectsEnabled(false);
            viewholder.checkBox.performClick();
        }
    }
}
