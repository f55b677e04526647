/*
 * Builds a list row for a voice-note style result, with a name, a description, a date, an icon and
 * a coloured side bar. The three texts are filled only when the row is inflated. The bar colour
 * and the click action are set for every position. The colour is parsed from the item's icon1
 * string, with a fixed default used when it is missing or not an integer. The row is finally
 * passed to the base adapter's getView.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListVNoteAdapter extends BaseItemListAdapter {

    /**
     * Caches the row's views, including the colour bar and the personal-content icon.
     */
    public static class VNoteItemListViewHolder {
        public TextView tvName = null;
        public TextView tvDesc = null;
        public TextView tvDate = null;
        public ImageView ivIcon = null;
        public View tvColorBar = null;
        public ImageView ivPersonal = null;
    }

    public ItemListVNoteAdapter(Context context, String packagename, String query,
            int total_count, ArrayList<SuggestionItemInfo> data) {
        super(context, packagename, query, total_count, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {

        View view = convertView;
        VNoteItemListViewHolder holder = null;

        SuggestionItemInfo item = getItem(position);

        checkItemDispaly(position, parents);

        if (null == view) {
            view = mLayoutInflater.inflate(R.layout.listview_item_vnote, null, false);
            holder = new VNoteItemListViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.list_item_vnote_title_name);
            holder.tvDesc = (TextView) view.findViewById(R.id.list_item_vnote_desc);
            holder.tvDate = (TextView) view.findViewById(R.id.list_item_vnote_date);
            holder.ivIcon = (ImageView) view.findViewById(R.id.list_item_vnote_icon);
            holder.tvColorBar = (View) view.findViewById(R.id.list_item_vnote_color_bar);
            holder.ivPersonal = (ImageView) view.findViewById(R.id.list_item_icon_personal);
            view.setTag(holder);
            String name = item.getSuggestionText1();
            String desc = item.getSuggestionText2();
            String date = item.getSuggestionText3();

            // The name, description and date come from text1, text2 and text3 respectively.
            setTextView(holder.tvName, name, 1);
            setTextView(holder.tvDesc, desc, 1);
            setTextView(holder.tvDate, date, 1);
        } else {
            holder = (VNoteItemListViewHolder) view.getTag();
        }

        String cColor = item.getSuggestionIcon1();
        String isEncrypted = item.getSuggestionExtraFlags();
        Intent intent = item.getSuggestionActionIntent();
        // The default bar colour, kept when icon1 is null or not a decimal integer.
        int nColor = 0xFF800080;

        if (isEncrypted != null) {
            if (!isEncrypted.isEmpty()) {
                try {
                    Integer.parseInt(isEncrypted);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // icon1 holds the colour as a signed decimal ARGB integer; for example, "-16777216" parses
        // to 0xFF000000.
        if (cColor != null) {
            try {
                nColor = Integer.parseInt(cColor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The colour is applied on every bind, so a recycled row never keeps the previous note's
        // bar.
        holder.tvColorBar.setBackgroundColor(nColor);
        setGenericAction(view, intent, position);

        return super.getView(position, view, parents);
    }

}
