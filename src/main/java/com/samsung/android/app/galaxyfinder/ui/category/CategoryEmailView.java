/*
 * Gives BaseCategoryView the email category's settings: a fixed default item count of four, a
 * cached ItemListEmailAdapter over the category's items, and the email template layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListEmailAdapter;

public class CategoryEmailView extends BaseCategoryView {

    public CategoryEmailView(Context context, SuggestionCategoryInfo catInfo) {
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
        // The adapter is built only once. Every later call returns the cached mListAdapter, even
        // if the category's items change.
        if (mListAdapter == null) {
            mListAdapter = new ItemListEmailAdapter(mContext, mCategoryInfo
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
        return R.layout.category_template_email;
    }

}
