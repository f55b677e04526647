/*
 * Contact card that keeps ContactTemplate's adapter and swaps in the people-suggestion layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;

public class PeopleSuggestionTemplate extends ContactTemplate {

    /** Log tag */
    private static final String logTag = PeopleSuggestionTemplate.class.getSimpleName();

	public PeopleSuggestionTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);
	}
	
	@Override
	protected int getTemplateLayoutId() {
		return R.layout.layout_template_suggestion_people;
	}
}
