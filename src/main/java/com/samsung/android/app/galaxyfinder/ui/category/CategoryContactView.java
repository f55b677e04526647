/*
 * Gives BaseCategoryView the contact category's settings: a fixed default item count of four, a
 * cached ItemListContactAdapter over the category's items, and the contact template layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListContactAdapter;

public class CategoryContactView extends BaseCategoryView {

    public CategoryContactView(Context context, SuggestionCategoryInfo catInfo) {
        super(context, catInfo);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getDefaultItemCount()
     */
    @Override
    protected int getDefaultItemCount() {
        // This count is fixed in code and passed to the adapter as its initial count.
        return 4;
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getAdapter()
     */
    @Override
    protected BaseItemListAdapter getAdapter() {
        // The adapter is built only once. Every later call returns the cached mListAdapter,
        // whatever has happened to the item list since.
        if (mListAdapter == null) {
            mListAdapter = new ItemListContactAdapter(mContext, mCategoryInfo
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
        return R.layout.category_template_contact;
    }

}
