/*
 * Category card for application results: supplies an ApplicationAdapter and the application layout
 * id to CategoryBaseView, which holds the shared adapter and categoryInfo fields.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ApplicationAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;

public class ApplicationTemplate extends CategoryBaseView {

    public ApplicationTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);
	}

	@Override
	protected CategoryAdapter getAdapter() {
		// The adapter is built once, on the first call, from the category's package name, query,
		// default item count and items at that moment; later calls return the same object while
		// the field stays set.
		if (adapter == null) {
            adapter = new ApplicationAdapter(getContext(), categoryInfo.getComponentName().getPackageName(),
                    categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }

		return adapter;
	}

	@Override
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_application;
	}
}
