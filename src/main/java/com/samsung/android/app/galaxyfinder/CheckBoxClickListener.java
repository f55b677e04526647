/*
 * Turns click sounds back on for a checkbox after each click, undoing the silencing applied when
 * its row is clicked.
 */
package com.samsung.android.app.galaxyfinder;

import android.view.View;

class CheckBoxClickListener implements android.view.View.OnClickListener {
    final CategoryListAdapter adapter;

    CheckBoxClickListener(CategoryListAdapter categorylistadapter) {
        this.adapter = categorylistadapter;
    }

    @Override
    public void onClick(View view) {
        view.setSoundEffectsEnabled(true);
    }
}
