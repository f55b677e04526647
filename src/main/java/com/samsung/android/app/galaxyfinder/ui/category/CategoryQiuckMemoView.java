/*
 * Supplies the quick memo category card by filling three BaseCategoryView hooks: the default row
 * count, the list adapter and the template layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListQuickMemoAdapter;

/**
 * get quick memo view
 */
public class CategoryQiuckMemoView extends BaseCategoryView {
    public CategoryQiuckMemoView(Context context, SuggestionCategoryInfo categoryInfo) {
        super(context, categoryInfo);
    }

    /**
     * The count comes from an integer resource, not from a constant in code.
     */
    @Override
    protected int getDefaultItemCount() {
        return getResources().getInteger(2131492882);
    }

    @Override
    protected BaseItemListAdapter getAdapter() {
        // Created on the first call and cached in the inherited mListAdapter, so the query, items
        // and count captured here stay fixed on later calls.
        if (mListAdapter == null) {
            mListAdapter = new ItemListQuickMemoAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                    getDefaultItemCount(), mCategoryInfo.getItems());
        }

        return mListAdapter;
    }

    @Override
    protected int getTemplateLayoutId() {
        return 2130903068;
    }
}
