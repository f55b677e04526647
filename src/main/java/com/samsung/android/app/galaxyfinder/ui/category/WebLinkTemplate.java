/*
 * Category card for web links: supplies a WebLinkListAdapter and the weblink layout id, and sets
 * info flag 1 during construction.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.WebLinkListAdapter;

public class WebLinkTemplate extends CategoryBaseView {
	public WebLinkTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);

		// Set after super returns, so base-class setup runs before the flag is applied.
		setInfoFlag(1);
	}

	@Override
	protected CategoryAdapter getAdapter() {
		if (adapter == null) {
		    // Unlike the other templates, it passes null where they pass the category's package
		    // name, so getComponentName is not read here.
		    adapter = new WebLinkListAdapter(getContext(), null,
                    categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }

		return adapter;
	}
	@Override
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_weblink;
	}
}
