/*
 * Builds music result cells, inflating one layout and caching its child views in a
 * MusicItemListViewHolder on first use. Title, description and type icon are bound only at
 * inflation; the thumbnail, hover popup settings and click action are rebound on every call.
 * getFirstItemIndexInRow and getRowByItemIndex both use the same column-count resource, so row r
 * starts at r times the column count and position p lies in row p divided by the column count.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListMusicAdapter extends BaseItemListAdapter {
    /**
     * Child views found once at inflation and reused through the view tag.
     */
    public class MusicItemListViewHolder {
        public TextView tvTitle = null;
        public TextView tvDesc = null;
        public ImageView ivThumb = null;
        public ImageView ivIcon = null;
        public ImageView ivPersonal = null;
        public View vOverlay = null;
    }

    public ItemListMusicAdapter(Context context, String packagename, String query,
            int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        // Used without a null check, so the position must hold an item.
        SuggestionItemInfo item = getItem(position);

        checkItemDispaly(position, parents);
        MusicItemListViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.music_itemview, null, false);

            holder = new MusicItemListViewHolder();

            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.music_itemview_text_title);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.music_itemview_text_desc);
            holder.ivThumb = (ImageView) convertView
                    .findViewById(R.id.category_itemview_image_thumb);
            holder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.music_itemview_image_icon);
            holder.ivPersonal = (ImageView) convertView
                    .findViewById(R.id.data_list_add_icon_personal_mode);
            holder.vOverlay = convertView.findViewById(R.id.category_itemview_overlay);
            // Tagging the view lets the recycled branch below fetch the holder instead of
            // searching again.
            convertView.setTag(holder);

            // set text fields
            String titleLabel = item.getSuggestionText1();
            String descLabel = item.getSuggestionText2();
            String sIconType = item.getSuggestionTargetType();

            setTextView(holder.tvTitle, titleLabel, 1);
            setTextView(holder.tvDesc, descLabel, 1, false);

            // A null or non-numeric target type leaves iType at -1. That value, like any value
            // outside 0..3, sets no icon background.
            int iType = -1;
            try {
                iType = Integer.parseInt(sIconType);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // pick the type icon from the target type
            switch (iType) {
                case 0:
                    holder.ivIcon.setBackground(mContext.getResources().getDrawable(
                            R.drawable.sym_sug_music_default));
                    break;
                case 1:
                    holder.ivIcon.setBackground(mContext.getResources().getDrawable(
                            R.drawable.sym_sug_music_playlist));
                    break;
                case 2:
                    holder.ivIcon.setBackground(mContext.getResources().getDrawable(
                            R.drawable.sym_sug_music_albums));
                    break;
                case 3:
                    holder.ivIcon.setBackground(mContext.getResources().getDrawable(
                            R.drawable.sym_sug_music_genres));
                    break;
            }
        } else {
            // Recycled views hide the personal-mode icon, and nothing later in this method shows
            // it again.
            holder = (MusicItemListViewHolder) convertView.getTag();
            holder.ivPersonal.setVisibility(View.GONE);
        }

        String iconAlbum = item.getSuggestionIcon1();
        String iconMusic = item.getSuggestionIcon2();
        Intent action = item.getSuggestionActionIntent();

        android.widget.HoverPopupWindow.setHoverPopupType(holder.tvTitle, 2);
        // The hover popup animation is switched off only on devices that report the hovering
        // feature.
        if (mContext.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
            android.widget.HoverPopupWindow.getHoverPopupWindow(holder.tvTitle).setFHAnimationEnabled(false);
        }

        // The thumbnail and action are rebound on every call, so recycled cells show the current
        // item's images and open its intent.
        setImageView(holder.ivThumb, iconAlbum, -1, iconMusic);
        setGenericAction(convertView, action,position);

        return super.getView(position, convertView, parents);
    }

    @Override
    public int getFirstItemIndexInRow(int rowindex, int orientation) {
        // Example: with 3 columns, row 2 starts at index 6. The orientation argument is not used.
        int firstItemIndex ;
        firstItemIndex = mContext.getResources()
                            .getInteger(R.integer.suggestion_music_grid_column_count) * rowindex;
        return firstItemIndex;
    }

    @Override
    public int getRowByItemIndex(int position) {
        // Both orientation branches read the same resource, so the result is the position divided
        // by the column count, truncated. Example: position 7 with 3 columns gives row 2. A column
        // count of 0 would throw ArithmeticException.
        int rows = 0;
        int column;

        Configuration config = mContext.getResources().getConfiguration();
        int orientation = config.orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            column = mContext.getResources().getInteger(
                            R.integer.suggestion_music_grid_column_count);
            rows = position / column;
        } else {
            column = mContext.getResources().getInteger(
                            R.integer.suggestion_music_grid_column_count);
            rows = position / column;
        }
        return rows;
    }
}
