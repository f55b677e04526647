/*
 * Binds memo results as image-only rows. The item's first icon URI and its extra value, used as
 * the label, go into one ImageRequest that bindImageRequest handles, and the row gets the item's
 * click intent. The holder is a plain class kept as the row's tag, so its views are looked up only
 * when a row is inflated.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class QuickMemoAdapter extends CategoryAdapter {

    public QuickMemoAdapter(Context context, String queryString, String packageName, int CategoryIndex, ArrayList<SuggestItem> resultItems) {
        super(context,queryString, packageName, CategoryIndex, resultItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        QuickMemoViewHolder vh;
        SuggestItem item = getResultItem(position);
        setPosition(position, parent);
        if (v == null) {
            // Inflating with a null parent means the layout_ attributes on the layout's root view
            // are not applied.
            v = inflater.inflate(R.layout.list_item_template_quick_memo, null, false);
            vh = new QuickMemoViewHolder();
            vh.icon = (ImageView) v.findViewById(R.id.icon);
            vh.iconOverlay = v.findViewById(R.id.icon_overlay);
            v.setTag(vh);
        } else {
            vh = (QuickMemoViewHolder) v.getTag();
        }

        String icon= item.getIcon1();
        String text= item.getExtraValue();
        Intent i = item.getIntent();

        // A new request is built on every bind, whether the row is new or reused.
        ImageRequest imageRequest = new ImageRequest(vh.icon, icon);
        imageRequest.setLabel(text);

        bindImageRequest(imageRequest);
        setItemClick(v, i, position);

        return super.getView(position, v, parent);
    }
}
