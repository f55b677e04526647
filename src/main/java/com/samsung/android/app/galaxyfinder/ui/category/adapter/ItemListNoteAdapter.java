/*
 * Binds note search suggestions into list rows whose layout depends on a template number parsed
 * from the suggestion's target type. When a row is first inflated, getView picks the title and
 * date views for templates 0, 1 and 2, fills the texts, and shows one status icon for each set bit
 * of a flag integer parsed from the extra flags. The icon and click action are rebound on every
 * call, for new and recycled rows alike, through the base adapter's setImageView and
 * setGenericAction.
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
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListNoteAdapter extends BaseItemListAdapter {

    public ItemListNoteAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    /**
     * tvTitle and tvDate are set only for templates 0 to 2, and tvDesc only for template 2; they
     * stay null otherwise.
     */
    public static class SNoteItemListViewHolder {
        public ImageView ivIcon = null;
        public ImageView ivFolder = null;
        public ImageView ivTag = null;
        public ImageView ivRecord = null;
        public ImageView ivFavorite = null;
        public ImageView ivCloud = null;
        public ImageView ivLock = null;

        public TextView tvTitle = null;
        public TextView tvDate = null;
        public TextView tvDesc = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SNoteItemListViewHolder holder;
        SuggestionItemInfo itemInfo = getItem(position);
        String suggestionTargetType = itemInfo.getSuggestionTargetType();
        String extraFlags = itemInfo.getSuggestionExtraFlags();
        int templateType = 0;
        int displayFlagSet = 0;

        checkItemDispaly(position, parent);

        // A missing or unparseable target type leaves templateType 0, so the masked-title template
        // with the padded icon is the fallback: "2" selects the description template, while "x"
        // falls back to 0.
        if (suggestionTargetType != null) {
            try {
                templateType = Integer.parseInt(suggestionTargetType);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // A missing or unparseable flag string leaves displayFlagSet 0, so no status icon is made
        // visible.
        if (extraFlags != null) {
            try {
                displayFlagSet = Integer.parseInt(extraFlags);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (convertView == null) {
            Resources res = mContext.getResources();
            holder = new SNoteItemListViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.blue_list_item_multi_line_note, null, false);
            holder.ivIcon = (ImageView) convertView.findViewById(2131689525);

            // Templates 0 and 1 both use the masked title over a background whose alpha comes from
            // an integer resource; template 0 also pads the icon with four dimension resources.
            // Any other number binds no title, date or description view.
            switch(templateType) {
                // Icon with masked title
                case 0:
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.list_item_text_masking);
                    holder.tvTitle.setBackground(res.getDrawable(R.drawable.item_text_bg));
                    holder.tvTitle.getBackground().setAlpha(res.getInteger(R.integer.gf_item_masking_bg_alpha));
                    holder.tvDate = (TextView) convertView.findViewById(R.id.list_item_date_template_top);
                    int paddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.gf_item_icon_padding_left);
                    int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.gf_item_icon_padding_top);
                    int paddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.gf_item_icon_padding_right);
                    int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.gf_item_icon_padding_bottom);
                    holder.ivIcon.setPadding(paddingLeft, paddingTop , paddingRight, paddingBottom);
                    break;

                case 1:
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.list_item_text_masking);
                    holder.tvTitle.setBackground(res.getDrawable(R.drawable.item_text_bg));
                    holder.tvTitle.getBackground().setAlpha(res.getInteger(R.integer.gf_item_masking_bg_alpha));
                    holder.tvDate = (TextView) convertView.findViewById(R.id.list_item_date_template_top);
                    break;

                // List template with description
                case 2:
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.list_item_text_list_template_top);
                    holder.tvDate = (TextView) convertView.findViewById(R.id.list_item_date_template_top);
                    holder.tvDesc = (TextView) convertView.findViewById(R.id.list_item_extra_text);
                    break;
                default:
                    break;
            }
            holder.ivFolder = (ImageView) convertView.findViewById(R.id.list_item_folder);
            holder.ivTag = (ImageView) convertView.findViewById(R.id.list_item_tag);
            holder.ivRecord = (ImageView) convertView.findViewById(R.id.list_item_voice);
            holder.ivFavorite = (ImageView) convertView.findViewById(R.id.list_item_favorite);
            holder.ivCloud = (ImageView) convertView.findViewById(R.id.list_item_sync);
            holder.ivLock = (ImageView) convertView.findViewById(R.id.gf_list_item_text_lock);

            convertView.setTag(holder);

            String title = itemInfo.getSuggestionText1();
            String date = itemInfo.getSuggestionText2();
            String desc = itemInfo.getSuggestionText3();

            setTextView(holder.tvTitle, title, 1);
            setTextView(holder.tvDate,  date,  1, false);
            setTextView(holder.tvDesc,  desc,  1, false);

            // Status icons shown according to the extra flag bits
            if ((displayFlagSet & 1) > 0) {
                holder.ivFolder.setVisibility(View.VISIBLE);
            }

            // Bit 1 is the folder, 2 the tag, 4 the voice icon, 0x10 favourite, 0x20 sync and 0x40
            // lock; bit 8 is never tested. For example, flags "49" (0x31) show the folder,
            // favourite and sync icons. A clear bit leaves its icon with the visibility it was
            // inflated with.
            if ((displayFlagSet & 2) > 0) {
                holder.ivTag.setVisibility(View.VISIBLE);
            }

            if ((displayFlagSet & 4) > 0) {
                holder.ivRecord.setVisibility(View.VISIBLE);
            }

            if ((displayFlagSet & 0x10) > 0) {
                holder.ivFavorite.setVisibility(View.VISIBLE);
            }

            if ((displayFlagSet & 0x20) > 0) {
                holder.ivCloud.setVisibility(View.VISIBLE);
            }

            if ((displayFlagSet & 0x40) > 0) {
                holder.ivLock.setVisibility(View.VISIBLE);
            }
        } else {
            // Recycled row: the views come from the tag set at inflation, so the template, texts
            // and status icons stay as they were set then.
            holder = (SNoteItemListViewHolder)convertView.getTag();
        }

        String iconUri = itemInfo.getSuggestionIcon1();
        Intent actionIntent = itemInfo.getSuggestionActionIntent();

        // Runs for new and recycled rows, so the icon and the click target always follow the
        // current item's icon uri and action intent.
        setImageView(holder.ivIcon, iconUri, null, R.drawable.empty_list_item_new_note);
        setGenericAction(convertView, actionIntent, position);

        return super.getView(position, convertView, parent);
    }
}
