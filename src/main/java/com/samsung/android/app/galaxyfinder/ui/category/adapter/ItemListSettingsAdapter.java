/*
 * Builds one list row for a settings search result, showing a title, an optional description and
 * icon, and an optional switch, checkbox or link control. getView records the position and hands
 * off to setDataItem. setDataItem decodes the item's target-type string into a control mode and a
 * disabled bit, and its extra-flags string into the initial checked state. It then inflates or
 * recycles the row and shows the one matching control. For switches and checkboxes,
 * setCtrlModeAction attaches listeners that broadcast the change under the setting's row id.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

import java.util.ArrayList;

public class ItemListSettingsAdapter extends BaseItemListAdapter {

    /**
     * Broadcast action for every control change; the intent carries the setting's row id under
     * "rowId" and, for switches and checkboxes, the new state under "value".
     */
    private static final String ACTION_CHANGE_SETTING_VALUE = "android.settings.REQUEST_FINDO_SEARCH_CHANGE_SETTING_VALUE";
    /**
     * Internal display modes chosen by getCtrlMode; they are numbered 0 to 3, unlike the FLAG_
     * values they are mapped from.
     */
    private static final int CTRL_MODE_NONE = 0;
    private static final int CTRL_MODE_SWITCH = 1;
    private static final int CTRL_MODE_CHECKBOX = 2;
    private static final int CTRL_MODE_LINK = 3;
    /**
     * FLAG_ values are the ones found in the low byte of the target type; FLAG_CTRL_UNKNOWN and
     * FLAG_CTRL_NONE share 0, and a link is 4, not 3.
     */
    private static final int FLAG_CTRL_UNKNOWN = 0;
    private static final int FLAG_CTRL_NONE = 0;
    private static final int FLAG_CTRL_SWITCH = 1;
    private static final int FLAG_CTRL_CHECKBOX = 2;
    private static final int FLAG_CTRL_LINK = 4;

    public ItemListSettingsAdapter(Context context, String packagename, String query,
            int total_count, ArrayList<SuggestionItemInfo> data) {
        super(context, packagename, query, total_count, data);
    }

    /**
     * Keeps the position in mPosition and returns the row from setDataItem directly, rather than
     * passing it on to super.getView as the sibling adapters do.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parents) {

        mPosition = position;

        checkItemDispaly(position, parents);

        return setDataItem(convertView, position);
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups; it holds one field for each possible control.
     */
    public static class SettingsItemListViewHolder {
        public TextView tvName = null;
        public TextView tvDesc = null;
        public ImageView ivIcon = null;
        public Switch ivSwitch = null;
        public TwCheckBox ivCheck = null;
        public ImageView ivLink = null;
        public TextView tvSortTitle = null;
        public ViewGroup vgItemGroup = null;
    }

    /**
     * Builds one intent per bind holding the row id, and the listener created here captures it.
     * Each later toggle reuses that same intent, so its "value" extra always reflects the latest
     * change. FLAG_ACTIVITY_NEW_TASK is set on it as well.
     */
    private void setCtrlModeAction(View v, int ctrlMode, int settingID) {

        final Intent intent = new Intent(ACTION_CHANGE_SETTING_VALUE);
        intent.putExtra("rowId", settingID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (ctrlMode) {
            case CTRL_MODE_SWITCH: {
                Switch sCtrl = (Switch) v;
                sCtrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        intent.putExtra("value", isChecked);
                        mContext.sendBroadcast(intent);
                        // After each broadcast, the adapter's package is recorded as the latest
                        // action category.
                        GalaxyFinderApplication.setLastestActionCategory(mPackageName);
                    }
                });
            }
                break;
            case CTRL_MODE_CHECKBOX: {
                TwCheckBox cCtrl = (TwCheckBox) v;
                cCtrl.setOnCheckedChangeListener(new TwCompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(TwCompoundButton twCompoundButton, boolean checked) {
                        intent.putExtra("value", checked);
                        mContext.sendBroadcast(intent);
                        GalaxyFinderApplication.setLastestActionCategory(mPackageName);
                    }
                });
            }
                break;
            case CTRL_MODE_LINK: {
                ImageView lCtrl = (ImageView) v;
                lCtrl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A link sends the broadcast with only "rowId", since it has no on/off
                        // state.
                        mContext.sendBroadcast(intent);
                        GalaxyFinderApplication.setLastestActionCategory(mPackageName);
                    }
                });
            }
                break;
        }

        if(v != null){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Maps a low-byte flag to a display mode: 0→NONE, 1→SWITCH, 2→CHECKBOX, 4→LINK. Any other
     * value, for example 3 or 8, falls through and stays NONE.
     */
    private int getCtrlMode(int flag) {

        int mode = CTRL_MODE_NONE;

        switch (flag) {
            case FLAG_CTRL_UNKNOWN: // 0
                mode = CTRL_MODE_NONE;
                break;
            case FLAG_CTRL_SWITCH: // 1
                mode = CTRL_MODE_SWITCH;
                break;
            case FLAG_CTRL_CHECKBOX: // 2
                mode = CTRL_MODE_CHECKBOX;
                break;
            case FLAG_CTRL_LINK: // 4
                mode = CTRL_MODE_LINK;
                break;
        }

        return mode;
    }

    /**
     * Decodes the item first, then creates or resets the row, then shows the control for ctrlMode.
     * It fills in the optional section header and finally makes the whole row launch the item's
     * action intent.
     */
    private View setDataItem(View view, int position) {

        View v = view;
        SettingsItemListViewHolder holder = null;

        SuggestionItemInfo item = getItem(position);

        String name = item.getSuggestionText1();
        String desc = item.getSuggestionText2();
        String type = item.getSuggestionTargetType();
        String flag = item.getSuggestionExtraFlags();
        String icon = item.getSuggestionIcon1();
        String firstItem = item.getIndicationOfFirstItem();
        Intent intent = item.getSuggestionActionIntent();
        int ctrlMode = CTRL_MODE_NONE;
        boolean bFlag = false;
        boolean isDisabled = false;
        int settingID = 0;
        int nValue;
        int nType = 0;

        if (type != null) {
            try {
                // Example: type "257" is 0x101, so nType = 0x01 (switch) and the high byte 0x100
                // marks it disabled. "2" gives an enabled checkbox, and "513" (0x201) gives an
                // enabled switch, because its high byte is 0x200.
                nValue = Integer.parseInt(type);
                nType = nValue & (0x00FF);
                if ((nValue & 0xFF00) == (1 << 8)) { // condition for
                                                     // disabling switch
                    isDisabled = true;
                } else {
                    isDisabled = false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ctrlMode = getCtrlMode(nType);

            // The checked state is true only for a flag parsed as greater than zero; "0" or "-1"
            // leave it unchecked.
            if (flag != null) {
                try {
                    if (Integer.parseInt(flag) > 0) {
                        bFlag = true;
                    } else {
                        bFlag = false;
                    }
                    // The row id comes from the item's intent data id and is only read when the
                    // flag is present; otherwise it stays 0.
                    settingID = Integer.parseInt(item.getSuggestionIntentDataId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    bFlag = false;
                    settingID = -1;
                }
            }
        }

        // An icon of "-1" means no icon.
        if (icon != null && icon.equals("-1")) {
            icon = null;
        }

        // A description that is empty or the literal text "null" is treated as absent, which also
        // selects the single-line layout below.
        if (desc != null && (desc.equals("null") || desc.isEmpty())) {
            desc = null;
        }

        // The name, the description and their margins are applied only here, when a fresh row is
        // inflated; a recycled row keeps the text it already has.
        if (null == v) {
            v = mLayoutInflater.inflate(R.layout.listview_item_settings, null, false);
            holder = new SettingsItemListViewHolder();
            holder.ivIcon = (ImageView) v.findViewById(R.id.list_item_settings_ico);
            holder.tvName = (TextView) v.findViewById(R.id.list_item_settings_name);
            holder.tvDesc = (TextView) v.findViewById(R.id.list_item_settings_desc);
            holder.ivSwitch = (Switch) v.findViewById(R.id.list_item_settings_ico_switch);
            holder.ivCheck = (TwCheckBox) v.findViewById(R.id.list_item_settings_ico_check);
            holder.ivLink = (ImageView) v.findViewById(R.id.list_item_settings_ico_link);
            holder.tvSortTitle = (TextView) v.findViewById(R.id.list_item_header_sort_title);
            holder.vgItemGroup = (ViewGroup) v.findViewById(R.id.list_item_settings_group);
            v.setTag(holder);
            if (name != null) {
                setTextView(holder.tvName, name, 1);
            }

            if (desc != null) {
                holder.tvDesc.setVisibility(View.VISIBLE);
                setTextView(holder.tvDesc, desc, 1);
            }
            // With no description, the name gets its own top and bottom margins and the icon is
            // centred vertically. With a description, that centring rule is removed again.
            if (desc == null) {
                ViewGroup.MarginLayoutParams rp = (ViewGroup.MarginLayoutParams) holder.tvName.getLayoutParams();
                if (null != rp) {
                    rp.topMargin = (int) mContext.getResources().getDimension(
                            R.dimen.item_settings_margin_top_name);
                    rp.bottomMargin = (int) mContext.getResources().getDimension(
                            R.dimen.item_settings_margin_bottom_name);
                    holder.tvName.setLayoutParams(rp);
                }
                RelativeLayout.LayoutParams paramIVIcon = (RelativeLayout.LayoutParams) holder.ivIcon
                        .getLayoutParams();
                if (paramIVIcon != null) {
                    paramIVIcon.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            } else {
                RelativeLayout.LayoutParams paramIVIcon = (RelativeLayout.LayoutParams) holder.ivIcon
                        .getLayoutParams();
                if (paramIVIcon != null) {
                    paramIVIcon.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
            }

        } else {
            // A recycled row may have shown another item's control, so all three controls are
            // hidden and re-enabled, and the header is hidden.
            holder = (SettingsItemListViewHolder) v.getTag();
            holder.tvSortTitle.setVisibility(View.GONE);
            holder.ivSwitch.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivLink.setVisibility(View.GONE);
            holder.ivSwitch.setEnabled(true);
            holder.ivCheck.setEnabled(true);
            holder.ivLink.setEnabled(true);
            // Listeners are cleared before setChecked runs below. Otherwise the previous item's
            // listener would fire and broadcast a change for the wrong row id.
            holder.ivSwitch.setOnCheckedChangeListener(null);
            holder.ivCheck.setOnCheckedChangeListener(null);
            holder.ivLink.setOnClickListener(null);
        }

        // The text group is placed left of the visible checkbox or link, so long text doesn't run
        // under it; switch rows add no such rule.
        if (ctrlMode == CTRL_MODE_CHECKBOX) {
            LinearLayout viewgroup = (LinearLayout) v
                    .findViewById(R.id.list_item_settings_data_group);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewgroup
                    .getLayoutParams();
            param.addRule(RelativeLayout.LEFT_OF, holder.ivCheck.getId());
        } else if (ctrlMode == CTRL_MODE_LINK) {
            LinearLayout viewgroup = (LinearLayout) v
                    .findViewById(R.id.list_item_settings_data_group);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewgroup
                    .getLayoutParams();
            param.addRule(RelativeLayout.LEFT_OF, holder.ivLink.getId());
        }

        // The icon is shown only when present; a recycled row keeps whatever visibility its icon
        // already had.
        if (icon != null) {
            holder.ivIcon.setVisibility(View.VISIBLE);
            setImageView(holder.ivIcon, icon, null, -1);
        }
        switch (ctrlMode) {
            case CTRL_MODE_NONE:
                // Nothing to display for control mode
                break;
            case CTRL_MODE_SWITCH:
                holder.ivSwitch.setVisibility(View.VISIBLE);
                // The state is set before setCtrlModeAction attaches the listener, so showing the
                // current value doesn't itself send a broadcast. The control is made non-focusable
                // so the list row stays focusable.
                holder.ivSwitch.setChecked(bFlag);
                holder.ivSwitch.setFocusable(false);
                // A disabled entry still shows its state but can't be toggled.
                if (isDisabled) {
                    holder.ivSwitch.setEnabled(false);
                }
                setCtrlModeAction(holder.ivSwitch, ctrlMode, settingID);
                break;
            case CTRL_MODE_CHECKBOX:
                holder.ivCheck.setVisibility(View.VISIBLE);
                holder.ivCheck.setChecked(bFlag);
                holder.ivCheck.setFocusable(false);
                if (isDisabled) {
                    holder.ivCheck.setEnabled(false);
                }
                setCtrlModeAction(holder.ivCheck, ctrlMode, settingID);
                break;
            case CTRL_MODE_LINK:
                holder.ivLink.setVisibility(View.VISIBLE);
                if (isDisabled)
                    holder.ivLink.setEnabled(false);
                // A link control launches the item's own action intent through setGenericAction,
                // rather than sending the settings broadcast.
                setGenericAction(holder.ivLink, item.getSuggestionActionIntent(), position);
                break;
        }

        // A non-empty first-item indication is shown as a section title above the row, and the
        // item group gets a top margin to make room for it.
        if (firstItem != null) {
            if (!firstItem.isEmpty()) {
                setTextView(holder.tvSortTitle, firstItem, 1, false);
                holder.tvSortTitle.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.vgItemGroup
                        .getLayoutParams();
                mlp.topMargin = (int) mContext.getResources().getDimension(
                        R.dimen.item_settings_margin_top);
            }
        }

        // The whole row is bound to the item's action intent, separately from the control's own
        // handlers.
        setGenericAction(v, intent, position);
        return v;
    }
}
