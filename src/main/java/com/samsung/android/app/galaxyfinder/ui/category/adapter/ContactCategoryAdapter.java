/*
 * Binds contact search results: a highlighted name and an icon, which is either a loaded image or
 * a round letter tile colored by the item's second icon field. Views are reused through
 * ContactViewHolder. Clicks go on the main_group view, and the row is finished by
 * CategoryAdapter.getView.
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
import com.samsung.android.app.galaxyfinder.ui.category.widget.LetterTileDrawable;

import java.util.ArrayList;

public class ContactCategoryAdapter extends CategoryAdapter {
    private static final String TAG2 = ContactCategoryAdapter.class.getSimpleName();

    public ContactCategoryAdapter(Context context, String packageName, String query, int childCount, ArrayList items) {
        super(context, packageName, query, childCount, items);
    }


    /**
     * setPosition runs before any binding so that bindImageRequest sees the right range state.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SuggestItem item = getResultItem(position);
        //Set item range information
        setPosition(position, parent);

        ContactViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_template_contact, null, false);
            holder = new ContactViewHolder(view, position);
            if (item.getIntent() != null && item.getIntent().getData() != null) {
                // The subtitle is taken from the intent's data URI only when the view is first
                // inflated; recycled rows keep their earlier subtitle.
                holder.subtitle = item.getIntent().getData().toString();
            }

            holder.titleView = (TextView) view.findViewById(R.id.item_name);
            holder.iconView = (ImageView) view.findViewById(R.id.item_icon);
            holder.groupView = (ViewGroup) view.findViewById(R.id.main_group);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }

        String title = item.getText1();
        String iconPath = item.getIcon1();
        String colorString = item.getIcon2();
        Intent intent = item.getIntent();

        int colorId = -1;
        boolean isThumbnailImage = false;
        boolean shouldLoadImage = false;
        // Decides the icon. A path starting with "content" is loaded as a thumbnail. Any other
        // non-empty path is loaded only if the name doesn't start with a letter. Everything else
        // gets a letter tile. Example: name "Anna" with a file path gets a letter tile.
        boolean isFirstCharacter = !TextUtils.isEmpty(title) && LetterTileDrawable.isLetter(title.charAt(0));
        if (!TextUtils.isEmpty(iconPath)) {
            //If the icon path is present, we will load image
            if (iconPath.startsWith("content")) {
                isThumbnailImage = true;
            } else if (!isFirstCharacter) {
                shouldLoadImage = true;
            }
        }
        // icon2 holds the color as a decimal integer; if it fails to parse, colorId stays -1.
        if (colorString != null) {
            try {
                colorId = Integer.parseInt(colorString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if(TextUtils.isEmpty(title))
            title = context.getString(R.string.contacts_unknown_name);

        setHighlightedText(holder.titleView, title, true);

        // A request is made only when the icon view has no drawable yet. The color passed through
        // setWidth is the default tile color when there is no color string and a non-content path
        // is loaded; otherwise it is the parsed colorId.
        if (isThumbnailImage || shouldLoadImage) {
            if (holder.iconView.getDrawable() == null) {
                ImageRequest request = new ImageRequest(holder.iconView, iconPath, ImageType.CONTACT_BADGE);
                int colorFilter = (colorString == null && shouldLoadImage) ?
                        context.getColor(R.color.letter_tile_default_bg_color) :
                        colorId;
                request.setWidth(colorFilter);
                bindImageRequest(request);
            }
        } else {
            LetterTileDrawable letterTile = new LetterTileDrawable(resources);
            int fillColor = (colorString == null) ?
                    context.getColor(R.color.letter_tile_default_bg_color) :
                    colorId;
            letterTile.setContactInfo(title, null);
            letterTile.setFillColor(fillColor);
            letterTile.setCircular(true);

            holder.iconView.setImageDrawable(letterTile);
            // Clears the background so only the round tile shows.
            holder.iconView.setBackgroundColor(0);
        }

        setItemClick(holder.groupView, intent, position);
        return super.getView(position, view, parent);
    }


}
