/*
 * Sets up the phone log result card. It uses the phone template layout and builds a
 * PhoneLogListAdapter over the category's items the first time an adapter is requested.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.PhoneLogListAdapter;

public class PhoneCategoryView extends CategoryBaseView {

    public PhoneCategoryView(Context context, SuggestCursorParser categoryInfo) {
        super(context, categoryInfo);
    }

    @Override
    protected int getTemplateLayoutId() {
        return R.layout.layout_template_phone;
    }

    @Override
    protected CategoryAdapter getAdapter() {
        // The adapter is built lazily and cached. It takes the package name, query, default item
        // count and item list from the category info at the time of the first call.
        if (adapter == null) {
            adapter = new PhoneLogListAdapter(getContext(), categoryInfo.getComponentName().getPackageName(), categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }
        return adapter;
    }
}
