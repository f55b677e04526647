/*
 * Toggles the panel with animation on each header click. Before toggling, it logs a survey event
 * whose code depends on whether the panel was open.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.view.View;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;

class HeaderClickListener implements View.OnClickListener {

    final FilterLayout layout;

    HeaderClickListener(FilterLayout filterLayout){
        super();

        layout = filterLayout;
    }

    @Override
    public void onClick(View v) {
        FinderUtils.insertSurveyLog(layout.getContext(), layout.expanded ? "SFFH" : "SFFO", null);

        layout.setExpanded(!layout.expanded, true);
    }
}
