/*
 * Provides the story album category card, which the factory creates for the cover page template
 * style, and fills in BaseCategoryView's row count, adapter and layout hooks.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListStoryalbumAdapter;

/**
 * get story album view
 */
public class CategoryStoryalbumView extends BaseCategoryView {
    public CategoryStoryalbumView(Context context, SuggestionCategoryInfo categoryInfo) {
        super(context, categoryInfo);
    }

    /**
     * The row count is taken from an integer resource on each call.
     */
    @Override
    protected int getDefaultItemCount() {
        return getResources().getInteger(2131492881);
    }

    @Override
    protected BaseItemListAdapter getAdapter() {
        // Only the first call constructs the adapter, passing the search activity's package name
        // plus the query and items; later calls return the cached one.
        if (mListAdapter == null) {
            mListAdapter = new ItemListStoryalbumAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                    getDefaultItemCount(), mCategoryInfo.getItems());
        }

        return mListAdapter;
    }

    @Override
    protected int getTemplateLayoutId() {
        return 2130903071;
    }
}
