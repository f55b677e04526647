/*
 * Fallback category view that gives BaseCategoryView a fixed default item count of two, a cached
 * ItemListDefaultAdapter over the category's items, and the default template layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListDefaultAdapter;

public class CategoryDefaultView extends BaseCategoryView {

    public CategoryDefaultView(Context context, SuggestionCategoryInfo catInfo) {
        super(context, catInfo);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getDefaultItemCount()
     */
    @Override
    protected int getDefaultItemCount() {
        // This value is fixed in code and handed to the adapter when the adapter is first built.
        return 2;
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getAdapter()
     */
    @Override
    protected BaseItemListAdapter getAdapter() {
        // The adapter is created on the first request and reused afterwards. It receives the
        // search activity's package name, the query, the default count and the item list.
        if (mListAdapter == null) {
            mListAdapter = new ItemListDefaultAdapter(mContext, mCategoryInfo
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
        return R.layout.category_template_default;
    }

}
