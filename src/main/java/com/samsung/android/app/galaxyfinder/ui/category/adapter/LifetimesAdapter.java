/*
 * Binds one result row with a description, a date and an optional thumbnail. Views are found once
 * per inflated row and cached in a LifetimesHolder on the view tag. Each bind fills the texts,
 * queues a thumbnail through bindImageRequest and makes the whole row open the item's intent
 * before the base class finishes the view.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class LifetimesAdapter extends CategoryAdapter
{
    public LifetimesAdapter(Context context, String provider, String category, int resourceId, ArrayList<SuggestItem> itemList)
    {
        super(context, provider, category, resourceId, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LifetimesHolder holder;
        SuggestItem item = getResultItem(position);
        setPosition(position, parent);
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.list_item_template_lifetimes, null, false);
            holder = new LifetimesHolder(convertView, position);
            holder.description = ((TextView)convertView.findViewById(R.id.text_desc));
            holder.date = ((TextView)convertView.findViewById(R.id.text_date));
            holder.thumbnail = ((ImageView)convertView.findViewById(R.id.image_thumb));
            convertView.setTag(holder);
        }
        else
        {
            holder = (LifetimesHolder)convertView.getTag();
        }
        String description = item.getText1();
        String date = item.getText2();
        String thumbPath = item.getIcon1();
        Intent intent = item.getIntent();

        // The description passes true to setHighlightedText and the date passes false.
        setHighlightedText(holder.description, description, true);
        setHighlightedText(holder.date, date, false);

        // The thumbnail is shown and requested only when a path exists, the layout has the image
        // view and that view holds no drawable yet. Otherwise its visibility is left as it was.
        if ((thumbPath != null) && (holder.thumbnail != null) && (holder.thumbnail.getDrawable() == null))
        {
            holder.thumbnail.setVisibility(View.VISIBLE);
            ImageRequest request = new ImageRequest(holder.thumbnail, thumbPath);
            bindImageRequest(request);
        }
        setItemClick(convertView, intent, position);

        return super.getView(position, convertView, parent);
    }
}
