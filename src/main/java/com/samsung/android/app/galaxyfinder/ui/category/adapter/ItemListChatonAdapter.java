/*
 * Builds one row of a chat-conversation result list. It fills an icon, a title, participants, a
 * timestamp and an optional sort-key header. Text and visibility are set when a row is first
 * inflated, and the holder kept in the view's tag lets reused rows skip lookups. The icon and
 * click action are refreshed on every call before the base adapter's getView finishes the row.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListChatonAdapter extends BaseItemListAdapter {
    public ItemListChatonAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        ChatonItemListViewHolder holder;
        SuggestionItemInfo itemInfo = getItem(position);
        View v = convertView;

        checkItemDispaly(position, parents);

        if (null == convertView) {
            holder = new ChatonItemListViewHolder();

            v = mLayoutInflater.inflate(2130903078, null, false);
            holder.iv1 = (ImageView) v.findViewById(2131689534);
            holder.tv1 = (TextView) v.findViewById(2131689535);
            holder.tv2 = (TextView) v.findViewById(2131689538);
            holder.tv3 = (TextView) v.findViewById(2131689537);
            holder.tv4 = (TextView) v.findViewById(2131689531);
            holder.rl1 = (RelativeLayout) v.findViewById(2131689536);
            v.setTag(holder);

            // Text1 to text3 supply the title, the participants and the timestamp. The sort-key
            // header comes from getIndicationOfFirstItem.
            String titleText = itemInfo.getSuggestionText1();
            String participants = itemInfo.getSuggestionText2();
            String timeStamp = itemInfo.getSuggestionText3();
            String sortKeyValue = itemInfo.getIndicationOfFirstItem();

            setTextView(holder.tv1, titleText, 1);
            setTextView(holder.tv2, participants, 1);
            setTextView(holder.tv3, timeStamp, 1, false);
            setTextView(holder.tv4, sortKeyValue, 1, false);

            // A null or empty sort key hides tv4 with GONE, so it takes no space. Only a non-empty
            // key leaves tv4 visible with that text.
            if(null == sortKeyValue || sortKeyValue.isEmpty() == true) {
                holder.tv4.setVisibility(View.GONE);
            } else {
                holder.tv4.setVisibility(View.VISIBLE);
                setTextView(holder.tv4, sortKeyValue, 1);
            }

            // The code only ever sets rl1 to visible, and only when participants is non-empty.
            // Otherwise it keeps whatever visibility the layout gives it.
            if(null != participants && !participants.isEmpty()) {
                holder.rl1.setVisibility(View.VISIBLE);
            }

        } else {
            holder = (ChatonItemListViewHolder) v.getTag();
        }

        // The icon and intent are read and applied on every call, so a reused row shows the
        // current item's image and action.
        String iconUri = itemInfo.getSuggestionIcon1();
        Intent intent = itemInfo.getSuggestionActionIntent();

        setImageView(holder.iv1, iconUri, null, -1);

        setGenericAction(v, intent, position);

        return super.getView(position, v, parents);
    }

    public static class ChatonItemListViewHolder {
        public ImageView iv1 = null;
        public TextView tv1 = null;
        public TextView tv2 = null;
        public TextView tv3 = null;
        public TextView tv4 = null;
        public RelativeLayout rl1 = null;
    }
}
