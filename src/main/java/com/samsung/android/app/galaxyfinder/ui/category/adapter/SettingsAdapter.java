/*
 * Binds settings results to rows with a highlighted menu name, an optional path line, and an icon
 * whose image, background and tint come from the item. getView hands each row to bindItem, which
 * inflates or reuses it, binds it and returns it. Icon and background ids are decimal resource ids
 * that loadIconDrawable resolves against the adapter's packageName. Clicks go to the row's main
 * group.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.util.PackageResourceLoader;

import java.util.ArrayList;

public class SettingsAdapter extends CategoryAdapter {

    private final int defaultHeight = -1;
    private int  minHeight = -1;

    public SettingsAdapter(Context context, String queryString, String packageName, int CategoryIndex, ArrayList<SuggestItem> resultItems) {
        super(context, queryString, packageName, CategoryIndex,resultItems);
        // minHeight is per instance and starts at -1, so each constructor reads the dimension.
        if(minHeight < 0) {
            minHeight = context.getResources().getDimensionPixelOffset(R.dimen.card_settings_frame_1line_min_height);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        this.position = position;
        setPosition(position, parent);

        // bindItem both inflates or reuses the row and binds the item.
        v = bindItem(v, position);

        return super.getView(position, v, parent);
    }

    private View bindItem(View item, int position) {

        View v = item;
        SuggestItem s_item = getResultItem(position);
        SettingsViewHolder vh;

        if (v == null) {
            v = inflater.inflate(R.layout.list_item_template_settings, null, false);
            vh = new SettingsViewHolder(v, position);
            vh.icon = (ImageView) v.findViewById(R.id.item_icon);
            vh.menuName = (TextView) v.findViewById(R.id.item_menu_name);
            vh.menuPath = (TextView) v.findViewById(R.id.item_menu_path);

            vh.textGroup = (ViewGroup) v.findViewById(R.id.item_text_group);
            
            vh.divider = (View)v.findViewById(R.id.image_divider_page); 
            
            vh.mainGroup = (ViewGroup) v.findViewById(R.id.main_group);
            v.setTag(vh);
        } else{
            vh = (SettingsViewHolder)v.getTag();
        }

        String title = s_item.getText1();
        String desc = s_item.getText2();
        String path = s_item.getGroup();
        String iconId = s_item.getIcon1();
        String bgId = s_item.getIcon2();
        String color = s_item.getIcon3();
        Intent i = s_item.getIntent();

        // An empty id or "-1" means no icon image, and a title that is empty or the text "null" is
        // treated as missing.
        if(TextUtils.isEmpty(iconId) || "-1".equals(iconId)) iconId = null;
        if(TextUtils.isEmpty(title) || "null".equals(title)) title = null;
        if(!TextUtils.isEmpty(desc) && "null".equals(desc));

        if(!TextUtils.isEmpty(title)) {
            setHighlightedText(vh.menuName, title, true);
        }

        // The tint applies only when a background id is present. A decimal string such as "-65536"
        // parses and tints with SRC_IN, while "#FF0000" fails to parse and falls back to white
        // through the one-argument setColorFilter.
        if(!TextUtils.isEmpty(bgId)) {
            if(!TextUtils.isEmpty(color)) {
                try {
                    int integer = Integer.parseInt(color);
                    vh.icon.setColorFilter(integer, PorterDuff.Mode.SRC_IN);
                } catch (NumberFormatException e) {
                    vh.icon.setColorFilter(Color.WHITE);
                }
            } else {
                vh.icon.setColorFilter(Color.WHITE);
            }
            // loadIconDrawable gives null for a non-numeric id, so the background is then cleared.
            vh.icon.setBackground(loadIconDrawable(bgId));
        } else {
            vh.icon.setBackground(null);
        }

        // With an icon, the divider's start margin becomes the inset dimension; the cast needs the
        // divider's layout params to be MarginLayoutParams.
        if(!TextUtils.isEmpty(iconId)) {
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setImageDrawable(loadIconDrawable(iconId));
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)vh.divider.getLayoutParams();
            p.setMarginStart(context.getResources().getDimensionPixelOffset(R.dimen.divider_settings_inset_margin_start));
            vh.divider.setLayoutParams(p);
        }

        // The item's group text is the menu path; the path view is shown only when it has text.
        if(!TextUtils.isEmpty(path)) {
            vh.menuPath.setVisibility(View.VISIBLE);
            setHighlightedText(vh.menuPath, path, false);
        }

        setItemClick(vh.mainGroup, i, position);

        return v;
    }

    /**
     * id is a decimal resource id in packageName. Returns null for an empty or non-numeric id.
     */
    private Drawable loadIconDrawable(String id) {
        Drawable d = null;
        
        if(!TextUtils.isEmpty(id)) {
            try {
                int integer = Integer.parseInt(id);
                d = PackageResourceLoader.getDrawable(context, packageName, integer);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }      
        }
        return d;
    }

}
