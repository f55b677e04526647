/*
 * Click handler that launches a prepared intent from the owning MyFilesListAdapter's context, then
 * records that adapter's package as the latest action category.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;

class LaunchClickListener implements View.OnClickListener {
    final MyFilesListAdapter adapter;
    final Intent intent;

    LaunchClickListener(MyFilesListAdapter myfileslistadapter, Intent intent) {
        adapter = myfileslistadapter;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        try {
            adapter.context.startActivity(intent);
            // Recorded only after a successful launch, because the exception skips this line.
            GalaxyFinderApplication.setLastestActionCategory(adapter.packageName);
        } catch (ActivityNotFoundException activitynotfoundexception) {
            // When no activity matches, a short toast is shown and the exception goes no further.
            Toast.makeText(adapter.context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
