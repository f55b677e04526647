/*
 * Category card for image results shown as a grid: supplies a GalleryGridAdapter and the grid
 * layout id to CategoryBaseView.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.GalleryGridAdapter;

public class GalleryTemplate extends CategoryBaseView {

	public GalleryTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);
	}

	@Override
	protected CategoryAdapter getAdapter() {
		// Built once, on the first call, from the category's package name, query, default item
		// count and items at that moment; later calls return the same adapter while the field
		// stays non-null.
		if (adapter == null) {
		    adapter = new GalleryGridAdapter(getContext(), categoryInfo.getComponentName().getPackageName(),
                    categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }

		return adapter;
	}
	
	@Override
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_gallery_grid;
	}
}
