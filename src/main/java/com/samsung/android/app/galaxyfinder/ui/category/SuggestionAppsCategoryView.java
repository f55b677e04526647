/*
 * Keeps all of ApplicationTemplate's behaviour and changes only the template layout that the base
 * constructor inflates.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;

public class SuggestionAppsCategoryView extends ApplicationTemplate {
    public SuggestionAppsCategoryView(Context context, SuggestCursorParser cursorInfo) {
        super(context, cursorInfo);
    }

    /**
     * Read during the base constructor, so it returns a constant and uses no fields.
     */
    protected int getTemplateLayoutId() {
        return R.layout.layout_template_suggestion_apps;
    }
}
