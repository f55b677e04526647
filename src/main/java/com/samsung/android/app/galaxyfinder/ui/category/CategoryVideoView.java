/*
 * Provides the video category card for the video content template style, giving BaseCategoryView
 * its row count, adapter and layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListVideoAdapter;

/**
 * get video view
 */
public class CategoryVideoView extends BaseCategoryView {
    public CategoryVideoView(Context context, SuggestionCategoryInfo categoryInfo) {
        super(context, categoryInfo);
    }

    /**
     * Unlike the fixed counts of the settings or vnote cards, this default is looked up in
     * resources each time it is called.
     */
    @Override
    protected int getDefaultItemCount() {
        return getResources().getInteger(2131492877);
    }

    @Override
    protected BaseItemListAdapter getAdapter() {
        // Lazily creates the video adapter once; the count passed in is the value read at that
        // first call.
        if (mListAdapter == null) {
            mListAdapter = new ItemListVideoAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                    getDefaultItemCount(), mCategoryInfo.getItems());
        }

        return mListAdapter;
    }

    @Override
    protected int getTemplateLayoutId() {
        return 2130903072;
    }
}
