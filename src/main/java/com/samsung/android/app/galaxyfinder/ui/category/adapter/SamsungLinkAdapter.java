/*
 * Binds link results to rows with a highlighted title, an optional sort header, and an icon whose
 * URI and rotation come from the item. Views are looked up once per inflated row into a plain
 * holder kept as the row's tag. Clicks go to the main group rather than to the whole row.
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

public class SamsungLinkAdapter extends CategoryAdapter {

    public SamsungLinkAdapter(Context context, String queryString, String packageName, int CategoryIndex, ArrayList<SuggestItem> resultItems) {
        super(context,queryString, packageName, CategoryIndex, resultItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SamsungLinkViewHolder vh;
        SuggestItem item = getResultItem(position);
        setPosition(position, parent);

        if (v == null) {
            v = inflater.inflate(R.layout.list_item_template_samsung_link, null, false);
            vh = new SamsungLinkViewHolder();
            vh.title = (TextView) v.findViewById(R.id.item_title);
            vh.icon = (ImageView) v.findViewById(R.id.item_icon);
            vh.mainGroup = (ViewGroup) v.findViewById(R.id.main_group);
            vh.sortTitleLayout = (ViewGroup) v.findViewById(R.id.sort_title_layout);
            v.setTag(vh);
        } else {
            vh = (SamsungLinkViewHolder) v.getTag();
        }

        String title= item.getText1();
        String icon=item.getIcon1();
        // The item's query field holds the sort title; when it has text, setHeader puts it into
        // the sort title layout.
        String sortTitle = item.getQuery();
        Intent i = item.getIntent();
        int rotation = item.getFlags();
        
        setHighlightedText(vh.title, title, true);
        
        if(!TextUtils.isEmpty(sortTitle)) {
            setHeader(vh.sortTitleLayout, position, sortTitle);
        }

        // Only icons whose URI starts with "android.resource" get the padding and CENTER scale
        // type; other URIs load with the view's current padding and scale, and rows without an
        // icon make no image request.
        if(!TextUtils.isEmpty(icon)) {
            if(icon.startsWith("android.resource")){
                int leftPadding = resources.getDimensionPixelOffset(R.dimen.card_samsung_link_name_icon_padding_left);
                int topPadding = resources.getDimensionPixelOffset(R.dimen.card_samsung_link_name_icon_padding_top);
                int rightPadding = resources.getDimensionPixelOffset(R.dimen.card_samsung_link_name_icon_padding_right);
                int bottomPadding = resources.getDimensionPixelOffset(R.dimen.card_samsung_link_name_icon_padding_bottom);

                vh.icon.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            }
            if (icon.startsWith("android.resource")){
                vh.icon.setScaleType(ImageView.ScaleType.CENTER);
            }
            ImageRequest imageRequest = new ImageRequest(vh.icon, icon);
            // The item's int flags are passed unchanged as the rotation.
            imageRequest.setRotation(rotation);
            bindImageRequest(imageRequest);
        }
        setItemClick(vh.mainGroup, i, position);

        return super.getView(position, v, parent);
    }
}
