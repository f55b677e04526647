/*
 * Category card for lifetime results: supplies a LifetimesAdapter and the lifetimes layout id to
 * CategoryBaseView, which holds the shared adapter and categoryInfo.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.LifetimesAdapter;

public class LifetimeTemplate extends CategoryBaseView {

	public LifetimeTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);
	}

	@Override
	protected CategoryAdapter getAdapter() {
		// Built once, on the first call, from the category's package name, query, default item
		// count and items; later calls return the same adapter while the field stays set.
		if (adapter == null) {
            adapter = new LifetimesAdapter(getContext(), categoryInfo.getComponentName().getPackageName(),
                    categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }

		return adapter;
	}
	
	@Override
	protected int getTemplateLayoutId() {

		return R.layout.layout_template_lifetimes;
	}
}
