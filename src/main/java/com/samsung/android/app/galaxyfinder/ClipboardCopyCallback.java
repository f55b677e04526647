/*
 * Copies file and content URIs from search results to the extended clipboard. The result is a map
 * from a cursor parser to its list of suggestion items. Only items whose parser category is in the
 * activity's clipboard category set are used, and each item's extra name supplies the URI. When at
 * least one URI is collected, all of them go to the clipboard as one URI list and the UI handler
 * gets message 3.
 */
package com.samsung.android.app.galaxyfinder;

import android.net.Uri;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.list.ClipboardDataUriList;

import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.ui.pager.ResultCallback;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ClipboardCopyCallback implements ResultCallback {
    final GalaxyFinderActivity activity;

    ClipboardCopyCallback(GalaxyFinderActivity galaxyfinderactivity) {
        activity = galaxyfinderactivity;
    }

    @Override
    public void onResult(Object object) {
        // Any result that is null or not a HashMap is ignored.
        if (object != null && (object instanceof HashMap)) {
            ClipboardExManager clipboardexmanager = (ClipboardExManager) activity.getApplicationContext().getSystemService("clipboardEx");
            ArrayList arraylist = new ArrayList<>();
            for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) object).entrySet()) {
                SuggestCursorParser suggestcursorparser = (SuggestCursorParser) entry.getKey();
                // Null parsers and categories outside the clipboard set are skipped, as are null
                // or empty item lists.
                if (suggestcursorparser != null && GalaxyFinderActivity.CLIPBOARD_CATEGORIES.contains(suggestcursorparser.getCategory())) {
                    List list = (List) entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        for (SuggestItem suggestitem : (List<SuggestItem>) list) {
                            String uri = suggestitem.getExtraName();
                            // Only file or content URIs are placed on the clipboard
                            if (uri != null && FinderUtils.isFileOrContentUri(uri)) {
                                arraylist.add(Uri.parse(uri));
                            }
                        }
                    }
                }
            }
            // When no URI qualifies, nothing is set on the clipboard and no message is sent.
            if (!arraylist.isEmpty()) {
                ClipboardDataUriList clipboarddatauri = new ClipboardDataUriList();
                clipboarddatauri.setUriList(arraylist);
                clipboardexmanager.setData(activity.getApplicationContext(), clipboarddatauri);
                if (activity.uiHandler != null) {
                    // Message 3, with both arguments 0, is sent only after the clipboard is set.
                    // Without a UI handler the copy still happens.
                    activity.uiHandler.obtainMessage(3, 0, 0).sendToTarget();
                }
            }
        }
    }
}
