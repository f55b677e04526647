/*
 * Gives BaseCategoryView the browser category's settings: a resource-driven default item count, a
 * cached ItemListBrowserAdapter, and the browser template layout. It follows the same hook pattern
 * as the other category views and differs only in these three values.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListBrowserAdapter;

/**
 * {@link CategoryBrowserView} implements the category view for browser related suggestions.
 */
public class CategoryBrowserView extends BaseCategoryView {

    /**
     * @see BaseCategoryView#BaseCategoryView(Context, SuggestionCategoryInfo)
     */
    public CategoryBrowserView(Context context, SuggestionCategoryInfo categoryInfo) {
        super(context, categoryInfo);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getDefaultItemCount()
     */
    @Override
    protected int getDefaultItemCount() {
        // Read from resources on every call rather than stored, so the adapter receives whatever
        // value applies at the moment it is first built.
        return getResources().getInteger(R.integer.item_count_browser_default);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getAdapter()
     */
    @Override
    protected BaseItemListAdapter getAdapter() {
        // Created lazily and cached in mListAdapter. The adapter receives the search activity's
        // package name, the query, the default item count and the category's item list, in that
        // order.
        if (mListAdapter == null) {
            mListAdapter = new ItemListBrowserAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                    getDefaultItemCount(), mCategoryInfo.getItems());
        }
        return mListAdapter;
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getTemplateLayoutId()
     */
    @Override
    protected int getTemplateLayoutId() {
        return R.layout.category_template_browser;
    }

}
