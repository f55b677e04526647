/*
 * Category card for contact results: supplies a ContactCategoryAdapter and the contact layout id;
 * PeopleSuggestionTemplate inherits this adapter choice.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ContactCategoryAdapter;

public class ContactTemplate extends CategoryBaseView {

	public ContactTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);

	}

	@Override
	protected CategoryAdapter getAdapter() {
		// Built once, on the first call, from the category's package name, query, default item
		// count and items; later calls reuse it while the field is non-null.
		if (adapter == null) {
            adapter = new ContactCategoryAdapter(getContext(), categoryInfo.getComponentName().getPackageName(),
                    categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }

		return adapter;
	}

	@Override
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_contact;
	}
}
