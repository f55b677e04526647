/*
 * Builds one message result row per item. The layout is chosen among four by the numeric target
 * type when the row is first inflated, and the row's child views are cached in a
 * MessageItemViewHolder stored as the view tag. Text, sort header and attachment visibility are
 * set only at inflation; the profile image and click action are rebound on every call, including
 * for recycled rows.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListMessageAdapter extends BaseItemListAdapter {

    /**
     * Holds child views found once at inflation so that recycled rows skip the id lookups.
     */
    private class MessageItemViewHolder {
        public TextView  tvSender = null;
        public TextView  tvBody = null;
        public TextView  tvDate = null;
        public ImageView ivProfile =null;
        public ImageView ivAttachment =null;
        public LinearLayout vgLlsortMessage =null;
        public TextView tvSortText =null;
    }

    public ItemListMessageAdapter(Context context, String packagename, String query,
            int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        // The item is used without a null check, so the position must hold an item.
        SuggestionItemInfo item = getItem(position);

        checkItemDispaly(position, parents);

        MessageItemViewHolder holder = null;
        String targetType = item.getSuggestionTargetType();
        // typeInt stays 0 when the target type is null or not a number, which selects the default
        // layout. Example: "4" picks the type1 layout and "7" the chaps layout.
        int typeInt = 0;
        if ( targetType != null){
            try {
                typeInt = Integer.parseInt(targetType);
            } catch (NumberFormatException nfex) {
                nfex.printStackTrace();
            }
        }

        if (convertView == null) {
            // The type is only checked here, so a recycled view keeps the layout chosen for the
            // item it was first inflated for.
            if (typeInt == 0  || typeInt == 2 ) {
                convertView = mLayoutInflater.inflate(R.layout.message_itemview, null, false);
            } else if (typeInt == 4){
                convertView = mLayoutInflater.inflate(R.layout.message_itemview_type1, null, false);
            } else if (typeInt == 5  || typeInt == 6  ) {
                convertView = mLayoutInflater.inflate(R.layout.message_itemview_type2, null, false);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.message_itemview_type_chaps, null, false);
            }

            holder = new MessageItemViewHolder();

            holder.tvSender = (TextView) convertView.findViewById(R.id.message_itemview_text_sender);
            holder.tvBody = (TextView) convertView.findViewById(R.id.message_itemview_text_title);
            holder.tvDate = (TextView) convertView.findViewById(R.id.category_itemview_text_date);
            holder.ivProfile = (ImageView) convertView.findViewById(R.id.message_itemview_image_profile);
            holder.ivAttachment = (ImageView) convertView.findViewById(R.id.message_itemview_image_attachment);
            holder.vgLlsortMessage = (LinearLayout) convertView.findViewById(R.id.llsort_message);
            holder.tvSortText = (TextView) convertView.findViewById(R.id.sort_text);
            // Types 2, 3 and 6 show the attachment icon; all others hide it.
            if (( typeInt == 2 )|| (typeInt == 3)|| (typeInt == 6)) {
                holder.ivAttachment.setVisibility(View.VISIBLE);
            } else {
                holder.ivAttachment.setVisibility(View.GONE);
            }

            // The holder is stored as the tag so the recycled branch below can retrieve it.
            convertView.setTag(holder);

            // set text fields
            String senderLabel = item.getSuggestionText1();
            String bodyLabel = item.getSuggestionText2();
            String dateLabel = item.getSuggestionText3();
            String sortKeyValue = item.getIndicationOfFirstItem();

            setTextView(holder.tvSender, senderLabel, 1);
            setTextView(holder.tvBody, bodyLabel, 1);
            setTextView(holder.tvDate, dateLabel, 1, false);

            // The sort header shows only for a non-empty indication value; null or "" hides the
            // header.
            if(( sortKeyValue != null) && (!sortKeyValue.isEmpty()))
            {
                holder.vgLlsortMessage.setVisibility(View.VISIBLE);
                setTextView(holder.tvSortText, sortKeyValue, 1, false);
            } else {
                    holder.vgLlsortMessage.setVisibility(View.GONE);
            }

        } else {
            // Recycled rows reuse the cached holder and skip all text binding, so their text stays
            // from inflation.
            holder = (MessageItemViewHolder) convertView.getTag();
        }

        // set to image fields
        String iconProfile = item.getSuggestionIcon1();
        Intent action = item.getSuggestionActionIntent();

        // Falls back to the default app icon when the item has no profile icon.
        if (iconProfile == null) {
            holder.ivProfile.setImageResource( R.drawable.sym_def_app_icon);
        } else {
            setImageView(holder.ivProfile, iconProfile, null, -1);
        }

        // The click action is rebound every call so a recycled row opens the current item.
        setGenericAction(convertView, action,position);

        return super.getView(position, convertView, parents);
    }
}
