/*
 * Builds the web-search row. On first use it inflates the weblink layout and keeps its provider
 * text and icon views in a WebLinkViewHolder tag. Each bind shows a title chosen from the item's
 * provider text, sets a search icon when the icon view is empty, and rewrites the item's intent
 * before wiring the click.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;

public class WebLinkListAdapter extends CategoryAdapter {
    public WebLinkListAdapter(Context context, String viewType, String category, int maxPerPage, ArrayList result) {
        super(context, viewType, category, maxPerPage, result);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebLinkViewHolder itemHolder;
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_template_weblink, null, false);
            itemHolder = new WebLinkViewHolder();
            itemHolder.cpText = (TextView) convertView.findViewById(R.id.item_cp_text);
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (WebLinkViewHolder) convertView.getTag();
        }

        String cp = resultItem.getText1();
        Intent intent = resultItem.getIntent();
        String keyword = resultItem.getSourceId();

        // The title resource is chosen from the provider text, and the raw provider text is kept
        // as the text view's tag.
        String str = this.resources.getString(getTitleResId(cp));
        itemHolder.cpText.setText(str, TextView.BufferType.SPANNABLE);
        itemHolder.cpText.setTag(cp);

        if (itemHolder.icon.getDrawable() == null) {
            itemHolder.icon.setImageDrawable(FinderUtils.getSearchIcon(this.context));
        }

        if (intent != null) {
            // The component is cleared on every bind, so the intent resolves implicitly unless
            // Google search is enabled. When it is enabled, the intent becomes an explicit
            // web-search intent to the Google search app, carrying the item's source id as its
            // query and with its data removed.
            intent.setComponent(null);
            if (FinderUtils.isGoogleSearchEnabled(this.context)) {
                intent.setAction(Intent.ACTION_WEB_SEARCH);
                intent.putExtra("query", keyword);
                intent.setComponent(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.search.core.google.GoogleSearch"));
                intent.setData(null);
            }
            // A row whose item has no intent gets no click listener here.
            setItemClick(convertView, intent, position);
        }
        return super.getView(position, convertView, parent);
    }

    /**
     * A null or empty provider, or "Google" in any letter case, gives the Google title. Every
     * other value, for example "other", gives the web_link_title_baidu_simplified title.
     */
    private int getTitleResId(String cp) {
        if (TextUtils.isEmpty(cp) || "Google".equalsIgnoreCase(cp)) {
            return R.string.web_link_title_google_simplified;
        }
        return R.string.web_link_title_baidu_simplified;
    }
}
