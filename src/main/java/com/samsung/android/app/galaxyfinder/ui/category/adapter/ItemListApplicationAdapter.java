/*
 * Builds one row of an application result list for each suggestion item, showing the application
 * name, its icon and a click action. A new row is inflated only when the list offers no view to
 * reuse. The holder kept as the row's tag lets a reused row skip its view lookups. The filled row
 * then passes through the base adapter's getView.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListApplicationAdapter extends BaseItemListAdapter {
    public ItemListApplicationAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        ApplicationItemListViewHolder holder;
        SuggestionItemInfo itemInfo = getItem(position);
        View v = convertView;

        checkItemDispaly(position, parents);

        // Inflating and looking up child views happens once per row view. Later calls reach the
        // same children through the holder stored by setTag.
        if (null == convertView) {
            v = mLayoutInflater.inflate(2130903076, null, false);

            holder = new ApplicationItemListViewHolder();
            holder.tvName = (TextView) v.findViewById(2131689526);
            holder.ivIcon = (ImageView) v.findViewById(2131689525);
            v.setTag(holder);

            String applicationName = itemInfo.getSuggestionText1();
            setTextView(holder.tvName, applicationName, 1);
        } else {
            holder = (ApplicationItemListViewHolder) v.getTag();
        }

        // The icon and the click intent are applied on every call, whether the row is new or
        // reused.
        String iconUri = itemInfo.getSuggestionIcon1();
        Intent intent = itemInfo.getSuggestionActionIntent();

        setImageView(holder.ivIcon, iconUri, null, -1);
        holder.ivIcon.clearColorFilter();

        setGenericAction(v, intent, position);

        // The base adapter's getView receives the filled row, and its result is the view the list
        // shows.
        return super.getView(position, v, parents);
    }

    public static class ApplicationItemListViewHolder {
        public TextView tvName = null;
        public ImageView ivIcon = null;
    }
}
