/*
 * Provides the vnote category card, which the factory chooses for the voice content template
 * style, and supplies the base view's three hooks.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListVNoteAdapter;

/**
 * get vnote view
 */
public class CategoryVNoteView extends BaseCategoryView {
    public CategoryVNoteView(Context context, SuggestionCategoryInfo categoryInfo) {
        super(context, categoryInfo);
    }

    /**
     * Returns a fixed two, the same default as the cloud file card.
     */
    @Override
    protected int getDefaultItemCount() {
        return 2;
    }

    @Override
    protected BaseItemListAdapter getAdapter() {
        // mListAdapter is assigned only while it is null, so repeated calls return the same
        // adapter with the query it was created with.
        if (mListAdapter == null) {
            mListAdapter = new ItemListVNoteAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                    getDefaultItemCount(), mCategoryInfo.getItems());
        }

        return mListAdapter;
    }

    @Override
    protected int getTemplateLayoutId() {
        return 2130903073;
    }
}
