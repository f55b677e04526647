/*
 * Binds a music result into a row with title, description, a thumbnail and an optional sort
 * header. Views are cached in a MusicHolder on the view tag after the first inflation. Each bind
 * fills the texts and their content descriptions, queues a music thumbnail request, and attaches
 * the click to the main group, or to the row when the layout has none.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicAdapter extends CategoryAdapter
{
    private static HashMap cache = null;

    public MusicAdapter(Context context, String provider, String category, int resourceId, ArrayList<SuggestItem> itemList)
    {
        super(context, provider, category, resourceId, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MusicHolder holder;
        SuggestItem item = getResultItem(position);
        setPosition(position, parent);
        String sortTitle = item.getQuery();
        if (convertView == null)
        {
            // The row takes layout parameters from the parent but is not attached to it, since the
            // list attaches rows itself.
            convertView = this.inflater.inflate(R.layout.list_item_template_music, parent, false);

            holder = new MusicHolder(convertView, position);

            holder.title = ((TextView)convertView.findViewById(R.id.textTitle));
            holder.desc = ((TextView)convertView.findViewById(R.id.textDesc));
            holder.icon = ((ImageView)convertView.findViewById(R.id.icon));
            holder.mainGroup = ((ViewGroup)convertView.findViewById(R.id.main_group));
            holder.sortTitleLayout = ((ViewGroup)convertView.findViewById(R.id.sort_title_layout));
            convertView.setTag(holder);
        }
        else
        {
            holder = (MusicHolder)convertView.getTag();
        }
        String thumbPath = item.getIcon1();
        String writer = item.getIcon2();

        Intent intent = item.getIntent();

        String title = item.getText1();
        String desc = item.getText2();

        setHighlightedText(holder.title, title, true);
        setHighlightedText(holder.desc, desc, false);

        // Content descriptions get the raw text strings.
        holder.title.setContentDescription(title);
        holder.desc.setContentDescription(desc);

        if (!TextUtils.isEmpty(sortTitle)) {
            setHeader(holder.sortTitleLayout, position, sortTitle);
        }
        // Unlike the other adapters, the thumbnail request is queued on every bind, whatever the
        // icon already shows. The second icon string is its secondary URI.
        ImageRequest request = new ImageRequest(holder.icon, thumbPath, ImageType.MUSIC_THUMB);
        request.setSecondaryUri(writer);
        bindImageRequest(request);

        if (holder.mainGroup != null) {
            setItemClick(holder.mainGroup, intent, position);
        } else {
            setItemClick(convertView, intent, position);
        }
        return super.getView(position, convertView, parent);
    }
}
