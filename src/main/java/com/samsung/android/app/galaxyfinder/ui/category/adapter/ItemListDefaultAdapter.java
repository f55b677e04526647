/*
 * Builds one row of the generic result list, with a title, an optional description and a click
 * action. The row view and its holder are created once and reused through the view's tag. Unlike
 * the other item adapters, this one writes the text on every call. The base adapter's getView
 * finishes each row.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListDefaultAdapter extends BaseItemListAdapter {
    public ItemListDefaultAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        DefaultItemListViewHolder holder;
        SuggestionItemInfo itemInfo = getItem(position);
        View v = convertView;

        checkItemDispaly(position, parents);

        if (null == convertView) {
            v = mLayoutInflater.inflate(2130903080, null, false);

            holder = new DefaultItemListViewHolder();
            holder.tvTitle = (TextView) v.findViewById(2131689528);
            holder.tvDesc = (TextView) v.findViewById(2131689543);
            v.setTag(holder);
        } else {
            holder = (DefaultItemListViewHolder) v.getTag();
        }

        // Title, description and intent are read on every call, so a reused row always shows the
        // current item's text.
        String title = itemInfo.getSuggestionText1();
        String description = itemInfo.getSuggestionText2();
        Intent genericIntent = itemInfo.getSuggestionActionIntent();

        setTextView(holder.tvTitle, title, 1);

        // A non-empty description is written below the title. Otherwise the title gets new layout
        // parameters, full width and wrapped height, centered vertically in its RelativeLayout.
        if (description != null && !description.isEmpty()) {
            setTextView(holder.tvDesc, description, 1);
        } else {
            // New parameters replace the ones from the layout file, so any rules and margins set
            // there for the title are dropped. The replacement is never undone when a later item
            // on the same row has a description.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.tvTitle.setLayoutParams(params);
        }

        // The click intent is attached on every call, new or reused row alike.
        setGenericAction(v, genericIntent, position);

        return super.getView(position, v, parents);
    }

    public static class DefaultItemListViewHolder {
        public TextView tvTitle = null;
        public TextView tvDesc = null;
    }
}
