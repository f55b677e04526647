/*
 * Builds a list row for a story album result, showing a title, a date and a thumbnail. The text is
 * set only when the row is first inflated, while the thumbnail and the click action are rebound
 * for every position. The finished row is passed on to the base adapter's getView.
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

public class ItemListStoryalbumAdapter extends BaseItemListAdapter {

    /**
     * Holds the row's title, date and thumbnail views, cached in the row's tag.
     */
    public static class StoryalbumItemListViewHolder {
        public TextView tvTitle = null;
        public TextView tvDate = null;
        public ImageView ivThumb = null;
    }

    public ItemListStoryalbumAdapter(Context context, String packagename, String query,
            int total_count, ArrayList<SuggestionItemInfo> data) {
        super(context, packagename, query, total_count, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {

        View view = convertView;
        StoryalbumItemListViewHolder holder = null;

        SuggestionItemInfo item = getItem(position);

        checkItemDispaly(position, parents);

        // The title comes from text1 and the date from text2; on a recycled row, they are left as
        // the earlier item set them.
        if (null == view) {
            view = mLayoutInflater.inflate(R.layout.listview_item_storyalbum, null, false);
            holder = new StoryalbumItemListViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.list_item_storyalbum_name);
            holder.tvDate = (TextView) view.findViewById(R.id.list_item_date);
            holder.ivThumb = (ImageView) view.findViewById(R.id.list_item_icon);
            view.setTag(holder);
            String name = item.getSuggestionText1();
            String date = item.getSuggestionText2();

            setTextView(holder.tvTitle, name, 1);
            setTextView(holder.tvDate, date, 1, false);
        } else {
            holder = (StoryalbumItemListViewHolder) view.getTag();
        }

        String photo_uri = item.getSuggestionIcon1();
        Intent intent = item.getSuggestionActionIntent();

        // The thumbnail URI comes from icon1 and is loaded on every call, so a reused row shows
        // the current item's picture.
        setImageView(holder.ivThumb, photo_uri, null, -1);

        setGenericAction(view, intent, position);

        return super.getView(position, view, parents);
    }
}
