/*
 * Sets up the version-5 note result card. It uses its own template layout and builds a
 * NoteV5ListAdapter over the category's items the first time an adapter is requested.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.NoteV5ListAdapter;

public class NoteV5CategoryView extends CategoryBaseView {

    public NoteV5CategoryView(Context context, SuggestCursorParser categoryInfo) {
        super(context, categoryInfo);
    }

    @Override
    protected int getTemplateLayoutId() {
        return R.layout.layout_template_note_v5;
    }

    @Override
    protected CategoryAdapter getAdapter() {
        // The adapter is created once and cached in the inherited field. Later calls return the
        // same instance even if the category's items change.
        if (adapter == null) {
            adapter = new NoteV5ListAdapter(getContext(), categoryInfo.getComponentName().getPackageName(), categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }
        return adapter;
    }
}
