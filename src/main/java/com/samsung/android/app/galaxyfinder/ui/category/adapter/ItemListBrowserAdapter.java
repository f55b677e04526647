/*
 * Builds one row of a browser-bookmark result list, showing a title, a URL, an icon and a click
 * action. Rows are inflated once and reused through a holder stored in the view's tag. For the
 * icon, an embedded favicon blob from the suggestion is preferred over the icon URI. The base
 * adapter's getView finishes each row.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListBrowserAdapter extends BaseItemListAdapter {
    public ItemListBrowserAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        BrowserItemListViewHolder holder;
        SuggestionItemInfo itemInfo = getItem(position);
        View v = convertView;

        checkItemDispaly(position, parents);

        if (null == convertView) {
            v = mLayoutInflater.inflate(2130903077, null, false);

            holder = new BrowserItemListViewHolder();
            holder.tvTitle = (TextView) v.findViewById(2131689528);
            holder.tvUrl = (TextView) v.findViewById(2131689529);
            holder.ivIcon = (ImageView) v.findViewById(2131689527);
            v.setTag(holder);

            // Text1 holds the bookmark title and text2 holds its URL. Both are written when the
            // row is first inflated.
            String bookmarkTitle = itemInfo.getSuggestionText1();
            String bookmarkUrl = itemInfo.getSuggestionText2();

            setTextView(holder.tvTitle, bookmarkTitle, 1);
            setTextView(holder.tvUrl, bookmarkUrl, 1);
        } else {
            holder = (BrowserItemListViewHolder) v.getTag();
        }

        String iconUri = itemInfo.getSuggestionIcon1();
        byte[] favicon = itemInfo.getSuggestionIconBlob();
        Intent intent = itemInfo.getSuggestionActionIntent();

        // A favicon blob takes precedence over the icon URI. The bytes are decoded on every call,
        // and the background is cleared so only the decoded bitmap shows. BitmapFactory returns
        // null for bytes it can't decode, which leaves the view with no image.
        if (favicon != null) {
            Bitmap bitmapIcon = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);

            holder.ivIcon.setBackground(null);
            holder.ivIcon.setImageBitmap(bitmapIcon);
        } else {
            // Without a blob, the icon URI goes through setImageView with the same null and -1
            // arguments the other item adapters use.
            setImageView(holder.ivIcon, iconUri, null, -1);
        }

        setGenericAction(v, intent, position);

        return super.getView(position, v, parents);
    }

    public static class BrowserItemListViewHolder {
        public TextView tvTitle = null;
        public TextView tvUrl = null;
        public ImageView ivIcon = null;
    }
}
