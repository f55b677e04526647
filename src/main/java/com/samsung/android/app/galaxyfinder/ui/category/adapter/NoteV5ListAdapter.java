/*
 * Builds newer-style note rows. getView reuses a NoteV5ViewHolder from the view tag. Only for item
 * types 1, 4 and 5 does it apply a title color from icon2 and a lock icon from extra flags, hide
 * the outline and highlight the title. Every row then gets a thumbnail from icon1 with a shape
 * drawable, a click intent and a description.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class NoteV5ListAdapter extends CategoryAdapter {
    private static final String TAG5 = NoteV5ListAdapter.class.getSimpleName();

    public NoteV5ListAdapter(Context context, String query, String blackboardPkg, int count,
            ArrayList<SuggestItem> itemList) {
        super(context, query, blackboardPkg, count, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        NoteV5ViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_item_template_note_v5, parent, false);
            vh = new NoteV5ViewHolder(convertView, position);
            vh.title = (TextView) convertView.findViewById(R.id.text_title);
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.outline = (ImageView) convertView.findViewById(R.id.outline);
            vh.iconLock = (ImageView) convertView.findViewById(R.id.icon_lock);
            convertView.setTag(vh);
        } else {
            vh = (NoteV5ViewHolder) convertView.getTag();
        }

        // The type is -1 when missing or malformed, and isValidPosition rejects it.
        int viewType = parseViewType(resultItem);
        String text1 = resultItem.getText1();
        String text2 = resultItem.getText2();
        String icon1 = resultItem.getIcon1();
        String icon2 = resultItem.getIcon2();
        String extraFlags = resultItem.getExtraFlags();
        Intent intent = resultItem.getIntent();

        // Gray is the default. icon2 holds the color as a decimal int.
        int titleColors = Color.GRAY;
        // Only types 1, 4 and 5 get styling and a highlighted title. Other rows skip this whole
        // block, including the title text.
        if (isValidPosition(viewType)) {
            if (!TextUtils.isEmpty(icon2)) {
                // The finally block sets the color even after a parse failure, so "abc" is logged
                // and yields gray. An empty icon2 never reaches here and leaves the text color
                // untouched.
                try {
                    titleColors = Integer.parseInt(icon2);
                } catch (NumberFormatException e) {
                    Log.secE(TAG5, "NumberFormatException : color = " + icon2);
                    titleColors = Color.GRAY;
                } finally {
                    vh.title.setTextColor(titleColors);

                }
            }

            // Bit 6 (value 64) shows the lock icon. For example, "70" gives 70 & 64 = 64.
            // Unparseable flags are printed and ignored.
            if (!TextUtils.isEmpty(extraFlags)) {
                try {
                    if (((Integer.parseInt(extraFlags) & (1 << 6)) > 0)) {
                        vh.iconLock.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            vh.outline.setVisibility(View.GONE);
            setHighlightedText(vh.title, text1, true);

        }

        // The thumbnail is requested for every row, with the cover shape drawable id passed as the
        // radius.
        ImageRequest request = new ImageRequest(vh.icon, icon1);
        request.setRadius(R.drawable.result_note_v5_cover_bg_shape);
        bindImageRequest(request);

        setItemClick(convertView, intent, position);
        setItemDescription(convertView, text1, text2);

        return super.getView(position, convertView, parent);
    }

    /**
     * Parses the item's type string. Null or non-numeric input yields -1 after printing the stack
     * trace.
     */
    private int parseViewType(SuggestItem resultItem) {
        int v = -1;
        String type = resultItem.getType();
        if (type != null) {
            try {
                v = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * True only for types 1, 4 and 5.
     */
    private boolean isValidPosition(int viewType) {
        boolean isValid = false;

        switch (viewType) {
            case 1:
            case 4:
            case 5:
                isValid = true;
                break;
            default:
                isValid = false;
        }

        return isValid;
    }
}
