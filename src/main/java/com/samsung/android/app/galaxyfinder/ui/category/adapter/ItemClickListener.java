/*
 * Click handler bound to one row. In selection mode it toggles the row. Otherwise it launches the
 * row's intent, reports the action to the adapter's listener, records the adapter's package name
 * as the latest action category and logs the click.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;

class ItemClickListener implements View.OnClickListener {
    final CategoryAdapter owner;
    final Intent intent;
    final int position;

    ItemClickListener(CategoryAdapter adapter, Intent intent, int position) {
        this.owner = adapter;
        this.intent = intent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A row without an intent ignores clicks, even in selection mode.
        if (this.intent != null) {
            if (this.owner.isSelectionMode()) {
                this.owner.toggleItem(v, this.position);
                return;
            }
            try {
                this.owner.context.startActivity(this.intent);
                this.owner.selectionListener.onItemAction(v);
                GalaxyFinderApplication.setLastestActionCategory(this.owner.packageName);
                this.owner.logItemClick(v);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.owner.context, R.string.activity_not_found, 0).show();
            }
        }
    }
}
