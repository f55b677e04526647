/*
 * Holds an owner card and implements the checked-change callback; its callback has no body, so
 * changes it receives have no effect.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.widget.CompoundButton;

final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final CategoryBaseView owner;

    CheckedChangeListener(CategoryBaseView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
