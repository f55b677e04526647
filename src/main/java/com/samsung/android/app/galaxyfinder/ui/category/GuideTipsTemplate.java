/*
 * Tip card shown among the category cards, driven by a guideActive flag and a stored first-search
 * preference. init builds a header with a visible close button, adds the guide body and sets the
 * category limit to 0. GuideCloseListener calls bindAdapter, which clears the flag and writes the
 * preference as false. createViews reports whether the tip may appear, and applyFilterTip uses
 * that result to reactivate the card and set its description. Most base-class binding, counting
 * and scrolling hooks are overridden to do nothing or to return 0 or null.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.util.PermissionHelper;

public class GuideTipsTemplate extends CategoryBaseView {

	/**
	 * True until the card is closed; a successful applyFilterTip sets it true again.
	 */
	private boolean guideActive = true;
    private TextView descriptionView = null;
    /**
     * Holds the query from the last successful applyFilterTip and is null before that call.
     */
    private String tipsInfo = null;

	public GuideTipsTemplate(Context context, SuggestCursorParser cursorParser) {
		super(context, cursorParser);

		// Looked up after super returns, so only the children added by then are searched.
		descriptionView = (TextView) findViewById(R.id.tips_description);
	}

	@Override
	protected void init(Context context) {
        // The header is added before the body, so the close header sits above the tip text.
        setupLayout();
        createHeader();
        resetState();

        // The limit of 0 matches getDefaultItemCount below, which also returns 0 for this card.
        getCategoryInfo().setLimit(0);
    }

	@Override
    protected void createHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.card_view_header_simple_guide_layout, this, false);
        String title = getResources().getString(R.string.tip_list_guide_title);

        if (headerView != null) {
            headerView.setContentDescription(title);

            TextView titleView = (TextView) headerView.findViewById(R.id.text_category_title);
            titleView.setText(R.string.tip_list_guide_title);
            titleView.setTextColor(getResources().getColor(R.color.card_category_title_text_basic));

            View closeView = headerView.findViewById(R.id.card_close);
            closeView.setVisibility(View.VISIBLE);
            // Closing goes through GuideCloseListener, which calls bindAdapter and then hides this
            // card.
            closeView.setOnClickListener(new GuideCloseListener(this));

            addView(headerView);
        }
    }
	
	private void resetState() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.card_view_body_simple_guide_layout, this, false));
    }
	
	// Change Guide state (active to inactive)
    final void bindAdapter() {
        // Writes only on the change from active to inactive; apply saves without blocking, and
        // mode 0 is MODE_PRIVATE.
        if (guideActive) {
            guideActive = false;
            SharedPreferences.Editor editor = getContext().getSharedPreferences("pref_guide_tips_info", 0).edit();
            editor.putBoolean("pref_is_first_search", false);
            editor.apply();
        }
    }

    /**
     * Returns the guide flag instead of the View's own activated state.
     */
    @Override
    public boolean isActivated() {
        return guideActive;
    }

    public String getTipsInfo() {
        return this.tipsInfo;
    }

    /**
     * Returns the createViews result; when it is true, the guide is reactivated, the query is kept
     * and the filter tip text is shown, and when it is false nothing changes.
     */
    public boolean applyFilterTip(String query) {
        boolean bResult = false;

        if (createViews())
        {
            bResult = true;

            String tipsInfo = getResources().getString(R.string.tip_list_guide_text_filter_3);
            guideActive = true;
            this.tipsInfo = query;
            descriptionView.setText(tipsInfo);
        }
        return bResult;
    }

	@Override
	protected int getTemplateLayoutId() {
		return 0;
	}

	@Override
	protected CategoryAdapter getAdapter() {
		return null;
	}

	@Override
	protected int getDefaultItemCount() {
        return 0;
    }

    /**
     * This card has no cursor data, so binding, the view mode, the listener and the scroll hooks
     * below are left empty.
     */
    @Override
    public void bindCategory(SuggestCursorParser cursorParser) {

    }

    @Override
    public int refreshItemCount() {
        return 0;
    }

    @Override
    public void setViewMode(int mode) {

    }

    @Override
    public void setViewStateListener(ViewStateListener listener) {

    }

    @Override
    public void updateVisibleRange() {

    }

    @Override
    public void restoreScrollPosition() {
    }

    public boolean createViews() {
        // True only when the guide is active, the pre-grant check passes and the stored
        // first-search flag (default true) is still set. Example: after a close, bindAdapter has
        // stored false, so this stays false.
        boolean isActiveTimeIfFirst = guideActive && PermissionHelper.isPregrantPassed(getContext()) ?
                getContext().getSharedPreferences("pref_guide_tips_info", 0).getBoolean("pref_is_first_search", true) : false;

        return isActiveTimeIfFirst;
    }
}
