/*
 * Card that plugs its own adapter type and template layout into CategoryBaseView, which does all
 * the layout, expansion and selection work.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.PinallAdapter;

public class PinAllCategoryView extends CategoryBaseView {
    public PinAllCategoryView(Context context, SuggestCursorParser cursorInfo) {
        super(context, cursorInfo);
    }

    /**
     * Built lazily and cached in the base class's adapter field. It is rebuilt after each
     * bindCategory, because resetState clears that field.
     */
    protected CategoryAdapter getAdapter() {
        if (this.adapter == null) {
            PinallAdapter pinallAdapter = new PinallAdapter(getContext(),
                    this.categoryInfo.getSource().getPackageName(),
                    this.categoryInfo.getQuery(), getDefaultItemCount(),
                    this.categoryInfo.getItems());
            this.adapter = pinallAdapter;
        }
        return this.adapter;
    }

    /**
     * Inflated once by createTemplateView. The layout must contain the list_frame view.
     */
    protected int getTemplateLayoutId() {
        return R.layout.layout_template_pinall;
    }
}
