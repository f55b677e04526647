/*
 * Supplies the application category's settings to BaseCategoryView: a default item count read from
 * an integer resource, an ItemListApplicationAdapter built over the category's items, and the
 * layout to inflate. The class only answers these hooks and keeps no state of its own beyond the
 * inherited fields.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListApplicationAdapter;

public class CategoryApplicationView extends BaseCategoryView {

    public CategoryApplicationView(Context context, SuggestionCategoryInfo catInfo) {
        super(context, catInfo);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getDefaultItemCount()
     */
    @Override
    protected int getDefaultItemCount() {
        // The value comes from a resource, so it can vary by device configuration without a code
        // change.
        return getResources().getInteger(R.integer.item_count_application_default);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getAdapter()
     */
    @Override
    protected BaseItemListAdapter getAdapter() {
        // Built on the first call and cached in mListAdapter. Later calls return that same
        // instance, so a change to the item list afterwards never builds a second adapter.
        if (mListAdapter == null) {
            mListAdapter = new ItemListApplicationAdapter(mContext, mCategoryInfo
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
        return R.layout.category_template_application;
    }

}
