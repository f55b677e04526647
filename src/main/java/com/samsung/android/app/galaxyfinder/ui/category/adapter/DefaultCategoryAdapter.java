/*
 * Binds generic search results as a highlighted title and an optional highlighted description,
 * reusing views through DefaultViewHolder. The whole row handles clicks, and
 * CategoryAdapter.getView finishes it.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class DefaultCategoryAdapter extends CategoryAdapter {

    public DefaultCategoryAdapter(Context context, String packageName, String query, int childCount, ArrayList items) {
        super(context, packageName, query, childCount, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SuggestItem item = getResultItem(position);
        //Set item range information
        setPosition(position, parent);

        DefaultViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_template_default, null, false);
            holder = new DefaultViewHolder(view, position);

            holder.textGroup = (ViewGroup) view.findViewById(R.id.item_text_group);
            holder.titleView = (TextView) view.findViewById(R.id.item_title);
            holder.descView = (TextView) view.findViewById(R.id.item_desc);

            view.setTag(holder);
        } else {
            holder = (DefaultViewHolder) view.getTag();
        }

        String title = item.getText1();
        String desc = item.getText2();
        Intent intent = item.getIntent();

        setHighlightedText(holder.titleView, title, true);
        // Without a description, the description view is hidden and the text group shrinks to the
        // one-line minimum height with the title centered vertically. A recycled row keeps these
        // changes when it later shows an item that has a description.
        if (!TextUtils.isEmpty(desc)) {
            setHighlightedText(holder.descView, desc, true);
        } else {
            holder.descView.setVisibility(View.GONE);
            holder.textGroup.setMinimumHeight(
                    context.getResources().getDimensionPixelSize(R.dimen.card_common_list_type_1_line_min_height));
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.titleView.setLayoutParams(titleParams);
        }

        // The click listener goes on the whole row, unlike the contact adapter, which uses
        // main_group.
        setItemClick(view, intent, position);

        return super.getView(position, view, parent);
    }


}
