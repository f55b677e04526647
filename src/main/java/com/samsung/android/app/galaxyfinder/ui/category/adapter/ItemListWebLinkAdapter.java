/*
 * Builds a list row for a web-link suggestion, showing its name and icon, both rebound on every
 * call. Before the click action is attached, the item's intent has its component cleared, and the
 * system resolves it. A link named "Google" is turned into a web search for the item's base query.
 * The row is finally passed to the base adapter's getView.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListWebLinkAdapter extends BaseItemListAdapter {

    /**
     * Holds the row's name and icon views, cached in the row's tag.
     */
    public static class WebLinkItemListViewHolder {
        public TextView tvName = null;
        public ImageView ivIcon = null;
    }

    public ItemListWebLinkAdapter(Context context, String packagename, String query,
            int total_count, ArrayList<SuggestionItemInfo> data) {
        super(context, packagename, query, total_count, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {

        View view = convertView;
        WebLinkItemListViewHolder holder = null;
        SuggestionItemInfo item = getItem(position);
        checkItemDispaly(position, parents);

        if (null == view) {
            view = mLayoutInflater.inflate(R.layout.listview_item_weblink, null, false);
            holder = new WebLinkItemListViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.list_item_weblink_name);
            holder.ivIcon = (ImageView) view.findViewById(R.id.list_item_weblink_icon);
            view.setTag(holder);
        } else {
            holder = (WebLinkItemListViewHolder) view.getTag();
        }

        String name = item.getSuggestionText1();
        String iconURI = item.getSuggestionIcon1();
        Intent intent = item.getSuggestionActionIntent();

        // Unlike the other adapters, the name is set on every bind, so recycled rows always show
        // the current link.
        setTextView(holder.tvName, name, 1);
        setImageView(holder.ivIcon, iconURI, null, -1);

        // With no action intent, the row gets no click action from this adapter.
        if (intent != null) {
            // remove component set by CP
            intent.setComponent(null);
            // The name is compared ignoring case, so "google" and "GOOGLE" also match. The data is
            // cleared so the search runs on the query extra only.
            if ("Google".equalsIgnoreCase(name)) {
                // launch a web search for the base query instead
                intent.setAction(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, item.getBaseQuery());
                intent.setData(null);
            }

            setGenericAction(view, intent, position);
        }

        return super.getView(position, view, parents);
    }

}
