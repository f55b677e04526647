/*
 * Builds one row of a contact result list, with a name, a description, a contact icon and an
 * optional task icon that has its own action. The suggestion's target type, parsed as an integer,
 * picks the task icon and its label. Types 2 to 5 become reply-icon indexes 3, 4, 8 and 9. Type 1
 * becomes index 0 unless the device is Wi-Fi only. getReplyActionIcon turns the index into a
 * drawable, and setTaskSuggestionAction attaches the action to the control group. Drag and drop is
 * set on the contact icon with the item's URI and MIME type.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.util.Utils;

import java.util.ArrayList;

public class ItemListContactAdapter extends BaseItemListAdapter {
    /**
     * Becomes true the first time a row is inflated on a Wi-Fi-only device and is never reset to
     * false. It decides whether a type-1 target gets a task icon.
     */
    boolean WIFI_DEVICE = false;

    public ItemListContactAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        ContactItemListViewHolder holder;
        SuggestionItemInfo itemInfo = getItem(position);
        View v = convertView;

        checkItemDispaly(position, parents);

        // Text2 serves as the description text and is also passed to setTaskSuggestionAction when
        // a task icon is shown.
        String taskIconSuggestion = itemInfo.getSuggestionText2();

        if (null == convertView) {
            v = mLayoutInflater.inflate(2130903079, null, false);

            holder = new ContactItemListViewHolder();
            holder.tvName = (TextView) v.findViewById(2131689535);
            holder.tvDesc = (TextView) v.findViewById(2131689540);
            holder.ivIcon = (ImageView) v.findViewById(2131689527);
            holder.ivTask = (ImageView) v.findViewById(2131689542);
            holder.vgMainGroup = (ViewGroup) v.findViewById(2131689539);
            holder.vgCtrlGroup = (ViewGroup) v.findViewById(2131689541);
            v.setTag(holder);

            // The device check runs only when a new row is inflated, so reused rows rely on the
            // value already stored in the field.
            if (Utils.isWifiDevice(mContext)) {
                WIFI_DEVICE = true;
            }

            String name = itemInfo.getSuggestionText1();
            setTextView(holder.tvName, name, 1);
            setTextView(holder.tvDesc, taskIconSuggestion, 1);
        } else {
            holder = (ContactItemListViewHolder) v.getTag();
        }

        String icon = itemInfo.getSuggestionIcon1();
        String target = itemInfo.getSuggestionTargetType();
        String contactUri = itemInfo.getSuggestionUri();
        String mimetype = itemInfo.getSuggestionMimeType();
        Intent intent = itemInfo.getSuggestionActionIntent();
        // -1 means no task icon is shown
        int newType = -1;
        // The type starts at 0, so a null or non-numeric target makes parseInt throw
        // NumberFormatException and the row falls into case 0.
        int type = 0;

        try {
            type = Integer.parseInt(target);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        setImageView(holder.ivIcon, icon, null, -1);
        setGenericAction(v, intent, position);
        // The contact icon is made draggable with the item's content URI and MIME type.
        setDragNDropAction(holder.ivIcon, contactUri, mimetype);

        // The control group is hidden at the start of every call. It is shown again only when a
        // task icon is chosen below, so a reused row never keeps the previous row's icon.
        holder.vgCtrlGroup.setVisibility(View.GONE);
        android.widget.HoverPopupWindow.setHoverPopupType(holder.ivTask, 1);

        // Worked example: a target of "3" gives newType 4. That sets the matching content
        // description, and getReplyActionIcon(4) supplies the drawable. A target outside 0 to 9
        // runs only the default block.
        switch (type) {
            // Case 0 has no break and falls into default. So type 0 hides the description and also
            // sets the main group's right margin to 0.
            case 0:
                holder.tvDesc.setVisibility(View.GONE);
            default: {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) holder.vgMainGroup.getLayoutParams();
                params.rightMargin = 0;
                holder.vgMainGroup.setLayoutParams(params);
                break;
            }
            case 1: {
                // On a Wi-Fi-only device, type 1 shows no task icon and clears the right margin.
                // Otherwise it uses index 0, which getReplyActionIcon maps to its default
                // drawable.
                if (WIFI_DEVICE) {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) holder.vgMainGroup.getLayoutParams();
                    params.rightMargin = 0;
                    holder.vgMainGroup.setLayoutParams(params);
                } else {
                    newType = 0;
                    holder.ivTask.setContentDescription(mContext.getResources().getString(2131361884));
                }
                break;
            }
            case 2: {
                newType = 3;
                holder.ivTask.setContentDescription(mContext.getResources().getString(2131361885));
                break;
            }
            case 3: {
                newType = 4;
                holder.ivTask.setContentDescription(mContext.getResources().getString(2131361886));
                break;
            }
            case 4: {
                newType = 8;
                holder.ivTask.setContentDescription(mContext.getResources().getString(2131361887));
                break;
            }
            case 5: {
                newType = 9;
                holder.ivTask.setContentDescription(mContext.getResources().getString(2131361888));
                break;
            }
            // Types 6 to 9 show no task icon and leave the main group's margin unchanged.
            case 6:
            case 7:
            case 8:
            case 9: {
                newType = -1;
                break;
            }
        }

        // Only a chosen index shows the control group, sets the icon drawable and attaches the
        // task action. The original target type goes along with the index.
        if (-1 != newType) {
            holder.vgCtrlGroup.setVisibility(View.VISIBLE);
            holder.ivTask.setBackgroundResource(getReplyActionIcon(newType));
            setTaskSuggestionAction(holder.vgCtrlGroup, taskIconSuggestion, newType, type);
        }

        return super.getView(position, v, parents);
    }

    /**
     * Maps a reply-icon index to a drawable id. Indexes 3, 4, 8 and 9 have their own drawables,
     * and every other index, including 0, gets the default drawable.
     */
    private int getReplyActionIcon(int typeIndex) {
        int id;

        switch (typeIndex) {
            case 3: {
                id = 2130837685;
                break;
            }
            case 4: {
                id = 2130837681;
                break;
            }
            case 8: {
                id = 2130837682;
                break;
            }
            case 9: {
                id = 2130837679;
                break;
            }
            default: {
                id = 2130837678;
                break;
            }
        }

        return id;
    }

    public static class ContactItemListViewHolder {
        public TextView tvName = null;
        public TextView tvDesc = null;
        public ImageView ivIcon = null;
        public ImageView ivTask = null;
        public ViewGroup vgMainGroup = null;
        public ViewGroup vgCtrlGroup = null;
    }
}
