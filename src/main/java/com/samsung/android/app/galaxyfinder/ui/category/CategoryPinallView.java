/*
 * Gives BaseCategoryView the Pinall category's settings: a default item count read from an integer
 * resource, a cached ItemListPinallAdapter over the category's items, and the Pinall template
 * layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListPinallAdapter;

public class CategoryPinallView extends BaseCategoryView {

    public CategoryPinallView(Context context, SuggestionCategoryInfo catInfo) {
        super(context, catInfo);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getDefaultItemCount()
     */
    @Override
    protected int getDefaultItemCount() {
        // Read from resources, so the number can vary by device configuration.
        return getResources().getInteger(R.integer.item_count_pinall_default);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getAdapter()
     */
    @Override
    protected BaseItemListAdapter getAdapter() {
        // The adapter is created on the first request and reused afterwards. It receives the
        // search activity's package name, the query, the default count and the item list.
        if (mListAdapter == null) {
            mListAdapter = new ItemListPinallAdapter(mContext, mCategoryInfo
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
        return R.layout.category_template_pinall;
    }
}
