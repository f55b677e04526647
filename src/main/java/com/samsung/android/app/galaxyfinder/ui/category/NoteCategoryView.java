/*
 * Sets up the note result card. It uses the note template layout and builds a NoteListAdapter over
 * the category's items the first time an adapter is requested.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.NoteListAdapter;

public class NoteCategoryView extends CategoryBaseView {

    public NoteCategoryView(Context context, SuggestCursorParser categoryInfo) {
        super(context, categoryInfo);
    }

    @Override
    protected int getTemplateLayoutId() {
        return R.layout.layout_template_note;
    }

    @Override
    protected CategoryAdapter getAdapter() {
        // The adapter is created once and reused. It is built from the category's package name,
        // query, default item count and items as they are at that moment.
        if (adapter == null) {
            adapter = new NoteListAdapter(getContext(), categoryInfo.getComponentName().getPackageName(), categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }
        return adapter;
    }
}
