/*
 * Builds note result rows. getView parses the item's type and extra flags into integers, inflates
 * the note layout on first use and picks the title view by type. It then fills the text, the
 * personal marker and a top-cropped thumbnail, and wires the click and description. The holder
 * rides on the view tag so recycled rows skip the lookups.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class NoteListAdapter extends CategoryAdapter {
    public NoteListAdapter(Context context, String query, String blackboardPkg, int count,
            ArrayList<SuggestItem> itemList) {
        super(context, query, blackboardPkg, count, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestItem resultItem = getResultItem(position);
        String text1 = resultItem.getText1();
        String text2 = resultItem.getText2();
        String text3 = resultItem.getText3();
        String icon1 = resultItem.getIcon1();
        String type = resultItem.getType();
        String extraFlags = resultItem.getExtraFlags();
        Intent intent = resultItem.getIntent();
        setPosition(position, parent);

        // A missing or malformed type becomes 0, which the switch below treats as having no title
        // view.
        int viewType;
        if (type != null) {
            try {
                viewType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                viewType = 0;
            }
        } else {
            viewType = 0;
        }

        // Extra flags parse the same way. A value of 0 sets no bits, so the personal marker is
        // left alone.
        int flags;
        if (extraFlags != null) {
            try {
                flags = Integer.parseInt(extraFlags);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                flags = 0;
            }
        } else {
            flags = 0;
        }

        NoteViewHolder vh;

        // The type picks the title view only when a row is first inflated. A recycled row keeps
        // the holder built for its first item.
        if (convertView == null) {
            Resources resources = context.getResources();
            convertView = inflater.inflate(R.layout.list_item_template_note, null, false);
            vh = new NoteViewHolder(convertView, position);
            switch (viewType) {
                case 1:
                case 5:
                    vh.title = (TextView) convertView.findViewById(R.id.text_title);
                    break;
                // Type 2 rows also take a numBook view, filled from text3 below. Other types leave
                // numBook null.
                case 2:
                    vh.title = (TextView) convertView.findViewById(R.id.text_folder_name);
                    vh.numBook = (TextView) convertView.findViewById(R.id.text_num_book);
                    break;
                // Type 4 uses a separate title view and gives it a cover background drawable.
                case 4:
                    vh.title = (TextView) convertView.findViewById(R.id.text_transparent_title);
                    vh.title.setBackground(resources.getDrawable(R.drawable.transparency_thumbnail_cover_text_bg));
                    break;
                default:
                    break;
            }
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.personalIcon = (ImageView) convertView.findViewById(R.id.personal_icon);
            convertView.setTag(vh);
        } else {
            vh = (NoteViewHolder) convertView.getTag();
        }

        setHighlightedText(vh.title, text1, true);
        setHighlightedText(vh.numBook, text3, false);

        // bit 6 of the extra flags marks a personal note
        if ((flags & 0x40) > 0) {
            // Example: extra flags "65" give 65 & 0x40 = 64, so the marker shows. "63" gives 0, so
            // it does not.
            vh.personalIcon.setVisibility(View.VISIBLE);
        }

        // The thumbnail comes from icon1, cropped from the top and orientation-adjusted, and is
        // queued through the base adapter.
        ImageRequest request = new ImageRequest(vh.icon, icon1);
        request.setEffect(ImageEffect.CROP_TOP);
        request.setOrientation(Orientation.ORIENTATION_ADJUST);
        bindImageRequest(request);

        // The whole row is clickable, and text1 with text2 form its description.
        setItemClick(convertView, intent, position);
        setItemDescription(convertView, text1, text2);

        return super.getView(position, convertView, parent);
    }

}
