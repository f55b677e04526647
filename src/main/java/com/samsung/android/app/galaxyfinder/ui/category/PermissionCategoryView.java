/*
 * Shows a permission card in place of a normal result category. It has no template, no adapter and
 * no items, and its refresh, release, bind, view-mode and listener hooks do nothing. Its init
 * replaces the base init: it inflates a card with a title and an allow button that requests
 * storage permissions, fills or hides the header, and adjusts the layout only when a title was
 * shown.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.util.ButtonBackgroundManager;

public class PermissionCategoryView extends CategoryBaseView {

    private View cardView;

    private TextView titleView;

    private View allowButton;

    /**
     * Set by updateHeader when the category has a title, and read by setupLayout, so init must run
     * updateHeader first.
     */
    private boolean hasNotice = false;

    private ButtonBackgroundManager permissionHelper;

    public PermissionCategoryView(Context context, SuggestCursorParser categoryInfo) {
        super(context, categoryInfo);
    }

    @Override
    public void setViewStateListener(ViewStateListener listener) {
    }

    @Override
    protected int getTemplateLayoutId() {
        return 0;
    }

    @Override
    protected int getDefaultItemCount() {
        return 0;
    }

    @Override
    protected CategoryAdapter getAdapter() {
        return null;
    }


    public void setNoticeText(String text) {
        // titleView exists only after createViews, so calls made before init has run have no
        // effect.
        if (titleView != null) {
            titleView.setText(text);
            cardView.setContentDescription(text);
        }
    }

    public void setOnAllowButtonClickListener(View.OnClickListener l) {
        if (allowButton != null) {
            allowButton.setOnClickListener(l);
        }
    }

    @Override
    protected void init(Context context) {
        // This must come before createViews, which applies the button background through it.
        permissionHelper = new ButtonBackgroundManager(getContext());
        createFooter();
        // createViews adds the card only when cardView is still null, so the card is added once.
        createViews();

        updateHeader();
        setupLayout();

        getCategoryInfo().setState(0);
    }

    @Override
    protected void setupLayout() {
        // With no title, this skips even the base setupLayout.
        if (hasNotice) {
            super.setupLayout();
            ViewGroup.MarginLayoutParams lp;
            // Removes the card's margins, padding and background so it sits flush inside the
            // category layout.
            lp = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            lp.setMarginStart(0);
            lp.setMarginEnd(0);
            cardView.setLayoutParams(lp);
            cardView.setPaddingRelative(0, 0, 0, 0);
            cardView.setBackground(null);
        }
    }

    @Override
    protected void updateHeader() {
        if (headerView != null && titleText != null) {
            if (categoryInfo != null && !TextUtils.isEmpty(categoryInfo.getTitle())) {
                String title = categoryInfo.getTitle();
                titleText.setText(title);
                hasNotice = true;
            } else {
                // When there is no title, the header is hidden and hasNotice stays false.
                headerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindCategory(SuggestCursorParser categoryInfo) {
    }

    /**
     * Inflates the card with the default title and a visible allow button, wires the click to
     * PermissionAllowClickListener, and adds the card to this view.
     */
    private void createViews() {
        final Context context = getContext();
        if (cardView == null) {
            cardView = LayoutInflater.from(context).inflate(R.layout.card_view_permission_layout, this, false);

            String title = getResources().getString(R.string.permission_card_view_title);
            cardView.setContentDescription(title);

            titleView = (TextView) cardView.findViewById(R.id.text_category_title);
            titleView.setText(R.string.permission_card_view_title);

            allowButton = cardView.findViewById(R.id.item_action_permission);
            allowButton.setVisibility(View.VISIBLE);
            permissionHelper.applyBackground(allowButton);
            allowButton.setOnClickListener(new PermissionAllowClickListener(this));

            addView(cardView);
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setViewMode(int mode) {

    }
}
