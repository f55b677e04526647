/*
 * Generic category card with a DefaultCategoryAdapter and the default layout; TemplateFactory also
 * returns a fresh one for any template type it does not recognise.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.DefaultCategoryAdapter;

public class DefaultTemplate extends CategoryBaseView {

	public DefaultTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);
	}

	@Override
	protected CategoryAdapter getAdapter() {
		if (adapter == null) {
		    // Built once, on the first call, from the category's package name, query, default item
		    // count and items; later calls return the same adapter.
		    adapter = new DefaultCategoryAdapter(getContext(),
                    categoryInfo.getComponentName().getPackageName(), categoryInfo.getQuery(),
                    getDefaultItemCount(), categoryInfo.getItems());
        }

		return adapter;
	}

	@Override
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_default;
	}
}
