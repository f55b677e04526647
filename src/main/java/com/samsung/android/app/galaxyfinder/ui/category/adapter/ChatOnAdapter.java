/*
 * Binds a chat message row, choosing a sent or received layout from the extra flags. It writes the
 * highlighted name, message and date, adds an optional section header, and loads the photo through
 * an image request. Text, header and info visibility are set only when a new row is inflated. A
 * recycled row gets only a new photo request and click intent.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class ChatOnAdapter extends CategoryAdapter {
    public ChatOnAdapter(Context context, String category, String subQuery, int posVisibleItem, ArrayList categoryTitle) {
        super(context, category, subQuery, posVisibleItem, categoryTitle);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        ChatOnViewHolder holder;
        String data;
        // Defaults to 0, which selects the received layout. Only flags that parse to exactly 1
        // select the send layout, and unparseable flags stay 0.
        int autoString = 0;
        data = resultItem.getExtraFlags();
        if (data != null) {
            try {
                autoString = Integer.parseInt(data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (convertView == null) {
            if (autoString == 1) {
                // The row is inflated with a null parent, so layout_ attributes on the template's
                // root are not applied.
                convertView = this.inflater.inflate(R.layout.list_item_template_chaton_send, null, false);
            } else {
                convertView = this.inflater.inflate(R.layout.list_item_template_chaton, null, false);
            }
            holder = new ChatOnViewHolder(convertView, position);
            holder.photoView = ((ImageView) convertView.findViewById(R.id.item_photo));
            holder.nameView = ((TextView) convertView.findViewById(R.id.item_name));
            holder.messageView = ((TextView) convertView.findViewById(R.id.item_message));
            holder.dateView = ((TextView) convertView.findViewById(R.id.item_date));
            holder.infoLayout = ((RelativeLayout) convertView.findViewById(R.id.item_info));
            holder.sortTitleLayout = ((ViewGroup) convertView.findViewById(R.id.sort_title_layout));
            convertView.setTag(holder);

            String title = resultItem.getText1();
            String message = resultItem.getText2();
            String date = resultItem.getText3();
            String categoryTitle = resultItem.getQuery();

            setHighlightedText(holder.nameView, title, true);
            setHighlightedText(holder.messageView, message, true);
            // The date is written without highlighting, unlike the name and message.
            setHighlightedText(holder.dateView, date, false);

            // The item's query field serves as the section title; an empty one adds no header.
            if (!TextUtils.isEmpty(categoryTitle)) {
                setHeader(holder.sortTitleLayout, position, categoryTitle);
            }

            // The info layout is made visible only for a non-empty message; otherwise it keeps the
            // template's own visibility.
            if ((message != null) && (!message.isEmpty())) {
                holder.infoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder = (ChatOnViewHolder) convertView.getTag();
        }

        String iconUri = resultItem.getIcon1();
        Intent chatonIntent = resultItem.getIntent();

        // A request is bound even when the icon URI is empty. In that case the ImageRequest keeps
        // a null primary URI and the NONE scheme.
        ImageRequest request = new ImageRequest(holder.photoView, iconUri);
        bindImageRequest(request);
        setItemClick(convertView, chatonIntent, position);

        return super.getView(position, convertView, parent);
    }
}
