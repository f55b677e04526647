/*
 * Binds call and message-style suggestions (name, number, date, time) into list rows. The extra
 * flags string packs a type code in its low 6 bits and a state code in the next 5. The private
 * lookups turn these codes into a type icon, a state icon, a reply-action icon and a reply kind,
 * each returning -1 for an unknown code. getView uses them when a row is first inflated, and shows
 * a call or reply control through setTaskSuggestionAction when Utils.getRelatedTask finds a task
 * for the number, or failing that the name.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionTaskInfo;
import com.samsung.android.app.galaxyfinder.util.Utils;

import java.util.ArrayList;

public class ItemListPhoneAdapter extends BaseItemListAdapter {

    public ItemListPhoneAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    /**
     * Held as the convertView tag; all fields are filled once when the row is inflated.
     */
    public static class PhoneItemListViewHolder {
        public TextView  tvName = null;
        public TextView  tvNumber = null;
        public TextView  tvDate = null;
        public TextView  tvTime = null;

        public ImageView ivIcon = null;
        public ImageView ivState = null;
        public ImageView ivType = null;
        public ImageView ivTask = null;

        public ViewGroup vgMainGroup = null;
        public ViewGroup vgCtrlGroup = null;

        public int ctrlVisibility;
        public int mainRightMargin;
        public Drawable typeDrawable = null;
        public Drawable stateDrawable = null;
        public CharSequence dateText = null;
        public CharSequence timeText = null;
    }

    /**
     * Maps the 5-bit state code to a drawable id. Only the single-bit values 1, 2, 4, 8 and 16
     * have icons, so 0 or a combination such as 3 gives -1 and the state icon is left as inflated.
     */
    private int getCallStateIcon(int suggestionIcon) {
        int iconResource = -1;
        switch (suggestionIcon) {
            case 1:
                iconResource = 2130837636;
                break;
            case 2:
                iconResource = 2130837634;
                break;
            case 4:
                iconResource = 2130837633;
                break;
            case 8:
                iconResource = 2130837635;
                break;
            case 16:
                iconResource = 2130837632;
                break;
        }

       return iconResource;
    }

    /**
     * Codes 8, 16 and 32 count as number-based, so only they get punctuation stripped before the
     * task lookup.
     */
    private boolean isPhoneType(int suggestionType) {
        boolean result = false;
        switch (suggestionType) {
            case 8:
            case 16:
            case 32:
            result = true;
            break;
        }
         return result;
    }

    /**
     * With isPhoneType true, "(01) 234-5678" becomes "012345678"; plus signs and other characters
     * are kept. With false, or for null input, the value is returned unchanged.
     */
    private String getFilteredData(String tmpNumber, boolean isPhoneType) {
        String filteredNumber = tmpNumber;
        if (isPhoneType) {
            if (filteredNumber != null) {
                filteredNumber = filteredNumber.replace("-", "")
                        .replace(" ", "")
                        .replace("(", "")
                        .replace(")", "")
                        .replace("/", "");
            }
        }
        return filteredNumber;
    }

    /**
     * Each of the six single-bit type codes 1 to 32 has its own drawable; any other value,
     * including combined bits, returns -1.
     */
    private int getCallTypeIcon(int suggestionType) {
        int iconResource = -1;
        switch (suggestionType) {
            case 1:
                iconResource = 2130837639;
                break;
            case 2:
                iconResource = 2130837638;
                break;
            case 4:
                iconResource = 2130837642;
                break;
            case 8:
                iconResource = 2130837640;
                break;
            case 16:
                iconResource = 2130837641;
                break;
            case 32:
                iconResource = 2130837637;
                break;
        }

        return iconResource;
    }

    /**
     * Codes 1, 2 and 4 get the message icon and 8, 16 and 32 the dial icon. Any other code gets
     * -1, which skips the whole task lookup in getView.
     */
    private int getReplyActionIcon(int suggestionType) {
        int iconResource = -1;
        switch (suggestionType) {
            case 1:
            case 2:
            case 4:
                iconResource = R.drawable.info_message;
                break;
            case 8:
            case 16:
            case 32:
                iconResource = R.drawable.info_dial;
                break;
        }

        return iconResource;
    }

    /**
     * Follows getReplyActionIcon's grouping: 2 for the message group, 0 for the dial group, -1
     * otherwise. getView reads 2 as reply and 0 as call.
     */
    private int getReplyActionType(int suggestionType) {
        int actionType = -1;
        switch (suggestionType) {
            case 1:
            case 2:
            case 4:
                actionType = 2;
                break;
            case 8:
            case 16:
            case 32:
                actionType = 0;
                break;
        }
        return actionType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneItemListViewHolder holder;
        SuggestionItemInfo itemInfo = getItem(position);

        checkItemDispaly(position, parent);

        String name = itemInfo.getSuggestionText1();
        String number = itemInfo.getSuggestionText2();
        String date = itemInfo.getSuggestionText3();
        String time = itemInfo.getSuggestionText4();
        String thumb = itemInfo.getSuggestionIcon1();
        String typeInfoSet = itemInfo.getSuggestionExtraFlags();

        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.blue_list_item_multi_line_phone,null, false);

            holder = new PhoneItemListViewHolder();

            holder.tvName = (TextView) convertView.findViewById(R.id.list_item_text);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.list_item_number_text);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.list_item_icon);
            holder.tvDate = (TextView) convertView.findViewById(R.id.list_item_date);
            holder.tvTime = (TextView) convertView.findViewById(R.id.list_item_time);
            holder.ivState = (ImageView) convertView.findViewById(R.id.list_item_state);
            holder.ivType = (ImageView) convertView.findViewById(R.id.list_item_type);
            holder.ivTask = (ImageView) convertView.findViewById(R.id.info_click_area);
            holder.vgMainGroup = (ViewGroup) convertView.findViewById(R.id.info_main_group);
            holder.vgCtrlGroup = (ViewGroup) convertView.findViewById(R.id.info_ctrl_group);

            convertView.setTag(holder);

            holder.ctrlVisibility = holder.vgCtrlGroup.getVisibility();
            holder.mainRightMargin = ((ViewGroup.MarginLayoutParams)holder.vgMainGroup.getLayoutParams()).rightMargin;
            holder.typeDrawable = holder.ivType.getDrawable();
            holder.stateDrawable = holder.ivState.getDrawable();
            holder.dateText = holder.tvDate.getText();
            holder.timeText = holder.tvTime.getText();
        } else {
            holder = (PhoneItemListViewHolder)convertView.getTag();
        }

        holder.vgCtrlGroup.setVisibility(holder.ctrlVisibility);
        ((ViewGroup.MarginLayoutParams)holder.vgMainGroup.getLayoutParams()).rightMargin = holder.mainRightMargin;
        holder.ivType.setImageDrawable(holder.typeDrawable);
        holder.ivState.setImageDrawable(holder.stateDrawable);
        holder.tvDate.setText(holder.dateText);
        holder.tvTime.setText(holder.timeText);

            setTextView(holder.tvName, name, 1);
            setTextView(holder.tvNumber, number, 1);

            android.widget.HoverPopupWindow.setHoverPopupType(holder.ivTask, 1);

            boolean useCallTypeInfo  = false;
            int typeInfo = 0;
            // Integer.parseInt throws NumberFormatException on null or non-numeric text; it is
            // caught and typeInfo stays 0. A null or empty string also keeps useCallTypeInfo
            // false, so no icon or control is set. A non-empty, non-numeric string still sets the
            // flag, but typeInfo 0 makes every lookup return -1.
            try{
                typeInfo = Integer.parseInt(typeInfoSet);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (typeInfoSet != null && !typeInfoSet.isEmpty()) {
                useCallTypeInfo = true;
            }

            if (useCallTypeInfo) {
                // Low 6 bits hold the call type, the next 5 bits the call state
                int callInfo = typeInfo & 0x3f;
                // Worked example: typeInfo 136 gives callInfo 136 & 0x3f = 8 and state (136 >> 6)
                // & 0x1f = 2, so the row gets the type-8 icon, the dial action and the state-2
                // icon.
                int nIconCallTypeResource = getCallTypeIcon(callInfo);
                int nIconTaskResource = getReplyActionIcon(callInfo);
                int nIconStateResource = getCallStateIcon(((typeInfo >> 6) & 0x1f));

                // Resource ids are positive, so the -1 sentinel fails these checks and leaves the
                // views as inflated.
                if (nIconCallTypeResource > 0) {
                    holder.ivType.setImageResource(nIconCallTypeResource);
                }

                if (nIconTaskResource > 0) {
                    // The lookup tries the filtered number first and falls back to the name,
                    // filtered the same way, so an entry whose name holds the number can still
                    // find a task.
                    String data = getFilteredData(number, isPhoneType(callInfo));
                    SuggestionTaskInfo taskInfo = Utils.getRelatedTask(data);
                    if(taskInfo == null) {
                        data = getFilteredData(name, isPhoneType(callInfo));
                        taskInfo = Utils.getRelatedTask(data);
                    }
                    if (taskInfo != null) {
                        int actionType = taskInfo.getType();
                        int type = getReplyActionType(callInfo);
                        if (type == 2) {
                            holder.ivTask.setContentDescription(mContext.getResources().getString(R.string.reply));
                        } else if (type == 0) {
                            holder.ivTask.setContentDescription(mContext.getResources().getString(R.string.call));
                        }
                        // The control is shown only for task type 0 with a known reply kind; the
                        // content description above is set even when the control stays hidden.
                        if (actionType == 0 && type != -1) {
                            holder.vgCtrlGroup.setVisibility(View.VISIBLE);
                            holder.ivTask.setBackgroundResource(nIconTaskResource);
                            setTaskSuggestionAction(holder.vgCtrlGroup, taskInfo.getData(), type, actionType);
                        }
                    }
                }

                // Reads the visibility vgCtrlGroup was inflated with unless the block above made
                // it VISIBLE. When it is GONE, the main group's right margin is zeroed so the
                // texts use the freed width.
                if (holder.vgCtrlGroup.getVisibility() == View.GONE) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)holder.vgMainGroup.getLayoutParams();
                    mlp.rightMargin = 0;
                }

                if (nIconStateResource > 0) {
                    holder.ivState.setImageResource(nIconStateResource);
                }
            }

            // Date and time are bound only when non-empty, so a missing value leaves the inflated
            // text view untouched.
            if (date != null && !date.isEmpty()) {
                setTextView(holder.tvDate, date, 1, false);
            }

            if (time != null && !time.isEmpty()) {
                setTextView(holder.tvTime, time, 1, false);
            }

        // The thumbnail and row click are refreshed for every position, recycled or not, using the
        // current item's icon uri and action intent.
        setImageView(holder.ivIcon, thumb, null , -1);

        setGenericAction(convertView, itemInfo.getSuggestionActionIntent(), position);

        return super.getView(position, convertView, parent);

    }
}
