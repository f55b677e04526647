/*
 * Renders the web link category card plus a help line in txt_info_item that embeds the query,
 * colored, in a formatted resource string. The constructor builds that text once into mHelpText.
 * onConfigurationChanged, collapse, expand and onExpandButtonClick all use the help view; where it
 * is checked, a cached view that is no longer the current one is replaced before its text or
 * visibility is set.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListWebLinkAdapter;

public class CategoryWebLinkView extends BaseCategoryView {
    private TextView mHelpView = null;
    /**
     * Stays null when the query is null, because the constructor then builds no text.
     */
    private String mHelpText = null;

    public CategoryWebLinkView(Context context, SuggestionCategoryInfo categoryInfo) {
        super(context, categoryInfo);

        setInfoFlag(1);
        mHelpView = (TextView)findViewById(R.id.txt_info_item);
        String query = categoryInfo.getQuery();
        if (null != query) {
            // The color int goes into the font tag as a decimal number, so query cat becomes <font
            // color=N>cat</font>; String.format then places that markup into the resource string's
            // placeholder.
            String queryhighlighted = "<font color=" + getResources().getColor(2131296349) + ">"
                                            + categoryInfo.getQuery() + "</font>";
            mHelpText = String.format(getResources().getString(2131361816), queryhighlighted);

            mHelpView.setText(Html.fromHtml(mHelpText), TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An identity check: only when findViewById returns a different object are the saved text
        // and the previous view's visibility carried over to it.
        if (mHelpView != findViewById(R.id.txt_info_item)) {
            int preVisibility = mHelpView.getVisibility();
            mHelpView = (TextView)findViewById(R.id.txt_info_item);
            if (null != mHelpText) {
                mHelpView.setText(Html.fromHtml(mHelpText), TextView.BufferType.SPANNABLE);
            }
            mHelpView.setVisibility(preVisibility);
        }
    }

    @Override
    protected int getDefaultItemCount() {
        return this.getResources().getInteger(2131492875);
    }

    @Override
    protected BaseItemListAdapter getAdapter() {
        if (mListAdapter == null) {
            // Null takes the place of the package name that the other category cards pass to their
            // adapters.
            mListAdapter = new ItemListWebLinkAdapter(mContext, null, mCategoryInfo.getQuery(), getDefaultItemCount(),
                    mCategoryInfo.getItems());
        }

        return mListAdapter;
    }

    @Override
    protected int getTemplateLayoutId() {
        return 2130903075;
    }

    @Override
    public void collapseCategoryListView() {
        super.collapseCategoryListView();

        // hide the info text view in COLLAPSE Mode
        if (mHelpView != findViewById(R.id.txt_info_item)) {
            mHelpView = (TextView)findViewById(R.id.txt_info_item);
        }
        if (null != mHelpView) {
            mHelpView.setVisibility(View.GONE);
        }
    }

    @Override
    public void expandCategoryListView(boolean isClicked) {
        // show the info text view in EXPAND Mode
        if (mHelpView != findViewById(R.id.txt_info_item)) {
            mHelpView = (TextView)findViewById(R.id.txt_info_item);
        }
        if (null != mHelpView) {
            mHelpView.setVisibility(View.VISIBLE);
        }

        super.expandCategoryListView(isClicked);
    }

    @Override
    protected void onExpandButtonClick(boolean isTitleClicked, boolean needAnimation) {
        // Mode 2 shows the help line; in any other mode it is hidden only on a title click. The
        // base handler then runs in either case.
        if (mExpandedMode == 2) {
            mHelpView.setVisibility(View.VISIBLE);
        } else {
            if (isTitleClicked) {
                mHelpView.setVisibility(View.GONE);
            }
        }

        super.onExpandButtonClick(isTitleClicked, needAnimation);
    }
}
