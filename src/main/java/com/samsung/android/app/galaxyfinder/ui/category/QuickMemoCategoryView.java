/*
 * Card that gives CategoryBaseView its own adapter type and template layout. Header, footer,
 * expansion and selection behaviour are all inherited unchanged.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.QuickMemoAdapter;

public class QuickMemoCategoryView extends CategoryBaseView {
	public QuickMemoCategoryView(Context context, SuggestCursorParser cursorInfo) {
		super(context, cursorInfo);
	}

	/**
	 * Called first from the base constructor and again after each bindCategory, because resetState
	 * nulls the field. The adapter gets the source package name, the query, the default item count
	 * and the item list. getDefaultItemCount needs the expand view, so the template must already
	 * be inflated.
	 */
	protected CategoryAdapter getAdapter() {
		if (this.adapter == null) {
			QuickMemoAdapter quickMemoAdapter = new QuickMemoAdapter(
                                                                         getContext(),
                                                                         this.categoryInfo.getSource()
                                                                         .getPackageName(),
                                                                         this.categoryInfo.getQuery(),
                                                                         getDefaultItemCount(),
                                                                         this.categoryInfo
                                                                         .getItems());
			this.adapter = quickMemoAdapter;
		}
		return this.adapter;
	}

	/**
	 * Read once while the base class builds its children. The layout must provide the list_frame
	 * view that the base class looks up.
	 */
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_quickmemo;
	}

}
