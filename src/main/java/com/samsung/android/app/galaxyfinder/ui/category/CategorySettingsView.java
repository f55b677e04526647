/*
 * Provides the settings category card, giving BaseCategoryView a default row count, an adapter
 * over the category's items and a layout id.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListSettingsAdapter;

/**
 * get settings view
 */
public class CategorySettingsView extends BaseCategoryView {
    public CategorySettingsView(Context context, SuggestionCategoryInfo categoryInfo) {
        super(context, categoryInfo);
    }

    /**
     * Four rows by default, hard-coded rather than read from resources.
     */
    @Override
    protected int getDefaultItemCount() {
        return 4;
    }

    @Override
    protected BaseItemListAdapter getAdapter() {
        // The adapter is built once on first request and reused afterwards, so getDefaultItemCount
        // is consulted only at that moment.
        if (mListAdapter == null) {
            mListAdapter = new ItemListSettingsAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                    getDefaultItemCount(), mCategoryInfo.getItems());
        }

        return mListAdapter;
    }

    @Override
    protected int getTemplateLayoutId() {
        return 2130903070;
    }
}
