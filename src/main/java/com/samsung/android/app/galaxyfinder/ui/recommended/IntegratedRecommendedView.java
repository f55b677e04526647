/*
 * A vertical LinearLayout that fills its parent and lists the suggestion views built by a
 * SuggestionLoader. Every constructor runs init, which sets the layout and creates the loader.
 * Nothing is shown until refresh is called, and each refresh rebuilds the whole list from the
 * loader.
 */
package com.samsung.android.app.galaxyfinder.ui.recommended;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.ui.recommended.suggestion.SuggestionLoader;

import java.util.Iterator;
import java.util.List;

public class IntegratedRecommendedView extends LinearLayout {
    private static final String TAG = IntegratedRecommendedView.class.getSimpleName();
    private SuggestionLoader suggestionLoader;

    public IntegratedRecommendedView(Context context) {
        super(context);
        init();
    }

    public IntegratedRecommendedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntegratedRecommendedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IntegratedRecommendedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        suggestionLoader = new SuggestionLoader(getContext());
    }

    public void refresh() {
        // Old cards are dropped first so repeated refreshes do not stack duplicates.
        removeAllViews();
        addSuggestions();
    }

    private void addSuggestions() {
        List list = suggestionLoader.loadSuggestions();
        // A null or empty list leaves the view with no children.
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // Views are added in the order the loader built them, apps before people.
                addView((View) it.next());
            }
        }
    }
}
