/*
 * Backs the cloud file category card; BaseCategoryView calls these overrides for its default row
 * count, its list adapter and its template layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListSamsungLinkAdapter;

/**
 * get cloud file view
 */
public class CategorySamsungLinkView extends BaseCategoryView {
    public CategorySamsungLinkView(Context context, SuggestionCategoryInfo categoryInfo) {
        super(context, categoryInfo);
    }

    /**
     * A fixed count of two rows, unlike the categories that read their count from resources.
     */
    @Override
    protected int getDefaultItemCount() {
        return 2;
    }

    @Override
    protected BaseItemListAdapter getAdapter() {
        // Lazy creation keeps a single adapter per view; it is fed the search activity's package
        // name, the query and the category's items.
        if (mListAdapter == null) {
            mListAdapter = new ItemListSamsungLinkAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                    getDefaultItemCount(), mCategoryInfo.getItems());
        }

        return mListAdapter;
    }

    @Override
    protected int getTemplateLayoutId() {
        return 2130903069;
    }
}
