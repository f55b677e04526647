/*
 * Card that supplies CategoryBaseView with its own adapter type and template layout, and inherits
 * all other behaviour.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.SamsungLinkAdapter;

public class SamsungLinkCategoryView extends CategoryBaseView {
	public SamsungLinkCategoryView(Context context,
			SuggestCursorParser cursorInfo) {
		super(context, cursorInfo);
	}

	/**
	 * Created on first use and cached. A new one is built after bindCategory, because the reset
	 * clears the cached adapter.
	 */
	protected CategoryAdapter getAdapter() {
		if (this.adapter == null) {
			SamsungLinkAdapter samsungLinkAdapter = new SamsungLinkAdapter(
					getContext(), this.categoryInfo.getSource().getPackageName(),
					this.categoryInfo.getQuery(), getDefaultItemCount(),
					this.categoryInfo.getItems());
			this.adapter = samsungLinkAdapter;
		}

		return this.adapter;
	}

	/**
	 * Inflated by createTemplateView, and must hold a list_frame view.
	 */
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_samsung_link;
	}

}
