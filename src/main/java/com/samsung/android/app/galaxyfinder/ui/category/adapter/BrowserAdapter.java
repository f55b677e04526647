/*
 * Binds a web result row with a highlighted title and URL and an icon. The icon is decoded from
 * the item's thumbnail bytes, or else it is handed to bindImageRequest as an ImageRequest built
 * from the icon URI. An empty title or URL hides its view, and the click listener goes on the main
 * group rather than on the whole row.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class BrowserAdapter extends CategoryAdapter {
    /**
     * -1 marks the opacity as not yet read from resources; getMaxPerPage fills it in on first use.
     */
    private float iconOpacity = -1.0F;

    public BrowserAdapter(Context context, String category, String subQuery, int posVisibleItem, ArrayList resultItemList) {
        super(context, category, subQuery, posVisibleItem, resultItemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        BrowserViewHolder holder;
        String iconUri;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_template_browser, parent, false);
            holder = new BrowserViewHolder(convertView, position);
            holder.titleView = ((TextView) convertView.findViewById(R.id.item_title));
            holder.urlView = ((TextView) convertView.findViewById(R.id.item_url));
            holder.iconView = ((ImageView) convertView.findViewById(R.id.item_icon));
            holder.mainGroup = ((ViewGroup) convertView.findViewById(R.id.main_group));
            convertView.setTag(holder);
        } else {
            holder = (BrowserViewHolder) convertView.getTag();
        }

        iconUri = resultItem.getIcon1();
        byte[] thumbnail = resultItem.getBlob();
        Intent intent = resultItem.getIntent();
        String title = resultItem.getText1();
        String url = resultItem.getText2();

        if (!TextUtils.isEmpty(title)) {
            setHighlightedText(holder.titleView, title, true);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        if ((url != null) && (!url.isEmpty())) {
            setHighlightedText(holder.urlView, url, true);
        } else {
            // Without a URL the row shows a single line, so the main group's minimum height is set
            // to the one-line dimension.
            holder.urlView.setVisibility(View.GONE);
            holder.mainGroup.setMinimumHeight(this.context.getResources().getDimensionPixelOffset(R.dimen.card_common_list_type_1_line_min_height));
        }

        // Thumbnail bytes take priority over the icon URI, and an empty array counts as absent.
        // decodeByteArray returns null for bytes it cannot decode, which leaves the view without
        // an image.
        if ((thumbnail != null) && (thumbnail.length > 0)) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
            holder.iconView.setBackground(null);
            holder.iconView.setImageBitmap(bitmap);
        } else {
            if (!TextUtils.isEmpty(iconUri)) {
                // The icon is dimmed to the configured opacity before the request is bound.
                holder.iconView.setAlpha(getMaxPerPage());
                ImageRequest request = new ImageRequest(holder.iconView, iconUri);
                bindImageRequest(request);
            }
        }

        setItemClick(holder.mainGroup, intent, position);
        return super.getView(position, convertView, parent);
    }

    /**
     * Reads card_internet_icon_opacity as a float once and caches it in iconOpacity. If the
     * resource value were itself -1, it would be read again on every call.
     */
    private float getMaxPerPage() {
        if (this.iconOpacity == -1.0F) {
            TypedValue typedValue = new TypedValue();
            this.context.getResources().getValue(R.dimen.card_internet_icon_opacity, typedValue, true);
            this.iconOpacity = typedValue.getFloat();
        }

        return this.iconOpacity;
    }
}
