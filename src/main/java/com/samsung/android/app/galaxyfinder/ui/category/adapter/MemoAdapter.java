/*
 * Binds a memo result into a row with an optional title, a description and an optional preview
 * image. Views are looked up once per inflated row and kept in a MemoHolder on the view tag. The
 * title decides how many lines the description may use, and the main group carries the click that
 * opens the item's intent.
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

public class MemoAdapter extends CategoryAdapter
{
    public MemoAdapter(Context context, String provider, String category, int resourceId, ArrayList<SuggestItem> itemList) {
        super(context, provider, category, resourceId, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MemoHolder holder;
        SuggestItem item = getResultItem(position);
        setPosition(position, parent);
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.list_item_template_memo, null, false);

            holder = new MemoHolder(convertView, position);

            holder.rootView = convertView;

            holder.title = ((TextView)convertView.findViewById(R.id.text_title));
            holder.desc = ((TextView)convertView.findViewById(R.id.text_desc));
            holder.previewImage = ((ImageView)convertView.findViewById(R.id.image_prev));

            holder.textGroup = ((ViewGroup)convertView.findViewById(R.id.text_group));
            holder.mainGroup = ((ViewGroup)convertView.findViewById(R.id.main_group));

            holder.dividerView = convertView.findViewById(R.id.image_divider_page);

            convertView.setTag(holder);
        }
        else
        {
            holder = (MemoHolder)convertView.getTag();
        }
        String title = item.getText1();
        String description = item.getText2();

        item.getText3();

        String imagePath = item.getIcon1();
        Intent intent = item.getIntent();

        // An empty image path hides the preview. Otherwise the preview is shown, and a load is
        // queued only if it holds no drawable yet.
        if (TextUtils.isEmpty(imagePath))
        {
            holder.previewImage.setVisibility(View.GONE);
        }
        else
        {
            holder.previewImage.setVisibility(View.VISIBLE);
            if (holder.previewImage.getDrawable() == null)
            {
                ImageRequest request = new ImageRequest(holder.previewImage, imagePath);

                bindImageRequest(request);
            }
        }
        // With a title, the description is limited to one line. Without one, the title view is
        // hidden and the description may use two.
        if (!TextUtils.isEmpty(title))
        {
            setHighlightedText(holder.title, title, true);
            holder.desc.setMaxLines(1);
        }
        else
        {
            holder.title.setVisibility(View.GONE);
            holder.desc.setMaxLines(2);
        }
        if (!TextUtils.isEmpty(description))
        {
            // Surrounding whitespace is trimmed before display, so "  note " shows as "note".
            description = description.trim();
            holder.desc.setVisibility(View.VISIBLE);
            setHighlightedText(holder.desc, description, true);
        }
        else if (TextUtils.isEmpty(description))
        {
            // An empty or null description falls back to the memo_no_text resource string.
            String defStr = this.context.getResources().getString(R.string.memo_no_text);
            holder.desc.setVisibility(View.VISIBLE);
            setHighlightedText(holder.desc, defStr, true);
        }
        // Only the main group handles clicks, not the whole row.
        setItemClick(holder.mainGroup, intent, position);

        return super.getView(position, convertView, parent);
    }
}
