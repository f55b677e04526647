/*
 * Builds list rows for album results. A row is inflated from the album layout on first use, and
 * its icon view is kept in an AlbumViewHolder stored as the view tag. On every call the row's
 * thumbnail is requested through the inherited image binding, and its click is wired to the item's
 * intent.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;

public class AlbumListAdapter extends CategoryAdapter {
    public AlbumListAdapter(Context context, String viewType, String category, int maxPerPage, ArrayList result) {
        super(context, viewType, category, maxPerPage, result);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder itemHolder;
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_template_story_album, null, false);
            itemHolder = new AlbumViewHolder();
            itemHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(itemHolder);
            FinderUtils.setContentDescriptionFrom(convertView, resultItem.getText1(), ", ", resultItem.getText2());
        } else {
            itemHolder = (AlbumViewHolder) convertView.getTag();
        }
        String thumbUri = resultItem.getIcon1();
        Intent intent = resultItem.getIntent();

        // The thumbnail is requested on every bind, fresh or recycled, so the icon is always asked
        // for the item now at this position.
        bindImageRequest(new ImageRequest(itemHolder.iconView, thumbUri, ImageType.ALBUM_THUMB));
        setItemClick(convertView, intent, position);
        // Holder, image request and click are all set up before the row goes to the base getView,
        // whose result is returned.
        return super.getView(position, convertView, parent);
    }
}
