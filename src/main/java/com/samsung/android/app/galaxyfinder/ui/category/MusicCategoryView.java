/*
 * Sets up the music result card. On its first adapter request it marks the start of each group of
 * items, builds a MusicAdapter over the category's items and then disables every item.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.MusicAdapter;

import java.util.Iterator;

public class MusicCategoryView extends CategoryBaseView {

    public MusicCategoryView(Context context, SuggestCursorParser categoryInfo) {
        super(context, categoryInfo);
    }

    @Override
    protected int getTemplateLayoutId() {
        return R.layout.layout_template_music;
    }

    @Override
    protected CategoryAdapter getAdapter() {
        // The adapter is built only once, so the group tagging and the disabling below also run
        // only on the first call.
        if (adapter == null) {
            // This runs before the adapter is built, so the group tags are already on the items
            // when the adapter receives the list.
            createViews();
            adapter = new MusicAdapter(getContext(), categoryInfo.getComponentName().getPackageName(), categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
            // The list was handed to the adapter unchanged, so the items the adapter holds also
            // end up disabled.
            if (categoryInfo.getItems() != null) {
                Iterator it = categoryInfo.getItems().iterator();
                while (it.hasNext()) {
                    SuggestItem item = (SuggestItem) it.next();
                    item.setEnabled(false);
                }
            }
        }
        return adapter;
    }


    // Tags the first item of each run of items sharing a group with that group.
    private void createViews() {
        if (categoryInfo.getItems() != null) {
            // Every tagged group is non-empty, so the first non-empty group always counts as a new
            // group.
            String group = "";
            int count = categoryInfo.getItems().size();
            for (int i = 0; i < count; ++i) {
                SuggestItem item = (SuggestItem) categoryInfo.getItems().get(i);
                String cs = item.getGroup();
                // Items with an empty group are skipped without resetting the current group. For
                // groups "A","A","","A","B", only item 0 gets query "A" and item 4 gets query "B".
                if (!TextUtils.isEmpty(cs) && !group.equals(cs)) {
                    cs = item.getGroup();
                    item.setQuery(cs);
                    group = cs;
                }
            }
        }
    }
}
