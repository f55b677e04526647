/*
 * Category card for message results: supplies a MessageAdapter and the message layout id to
 * CategoryBaseView, which holds the shared adapter and categoryInfo fields.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.MessageAdapter;

public class MessageTemplate extends CategoryBaseView {
	public MessageTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);
	}

	@Override
	protected CategoryAdapter getAdapter() {
		// Built once, on the first call, from the category's package name, query, default item
		// count and items; later calls return the same adapter while the field is set.
		if (adapter == null) {
            adapter = new MessageAdapter(getContext(), categoryInfo.getComponentName().getPackageName(),
                    categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }

		return adapter;
	}

	@Override
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_message;
	}
}
