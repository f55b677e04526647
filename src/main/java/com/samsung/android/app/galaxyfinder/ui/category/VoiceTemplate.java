/*
 * Category card for voice recordings: supplies a VNoteListAdapter and the vnote layout id to
 * CategoryBaseView, which holds the shared adapter and categoryInfo fields.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.VNoteListAdapter;

public class VoiceTemplate extends CategoryBaseView {

	public VoiceTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);
	}

	@Override
	protected CategoryAdapter getAdapter() {
		// Built once, on the first call, from the category's package name, query, default item
		// count and items; later calls reuse it while the field is non-null.
		if (adapter == null) {
		    adapter = new VNoteListAdapter(getContext(), categoryInfo.getComponentName().getPackageName(),
                    categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }

		return adapter;
	}

	@Override
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_vnote;
	}
}
