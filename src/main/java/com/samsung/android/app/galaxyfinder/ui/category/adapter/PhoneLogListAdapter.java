/*
 * Builds log result rows. getView classifies where the icon comes from, parses a contact id from
 * icon2 and packed extra flags, and picks a type badge through getCallTypeIcon. It then formats
 * the date and either draws a circular letter tile or requests a contact badge image. The extra
 * flags drive both choices: the low 11 bits select the badge, and bit 12 (via isFlagged) allows
 * the letter tile.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.secutil.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.ui.category.widget.LetterTileDrawable;

import java.util.ArrayList;
import java.util.Date;

public class PhoneLogListAdapter extends CategoryAdapter {
    private static final String TAG6 = PhoneLogListAdapter.class.getSimpleName();

    public PhoneLogListAdapter(Context context, String query, String blackboardPkg, int count,
            ArrayList<SuggestItem> itemList) {
        super(context, query, blackboardPkg, count, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        PhoneLogViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_template_phone, parent, false);
            vh = new PhoneLogViewHolder(convertView, position);
            vh.title = (TextView) convertView.findViewById(R.id.item_name);
            vh.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            vh.date = (TextView) convertView.findViewById(R.id.item_date);
            vh.time = (TextView) convertView.findViewById(R.id.item_time);
            vh.callTypeIcon = (ImageView) convertView.findViewById(R.id.item_icon_call_type);
            vh.mainGroup = (ViewGroup) convertView.findViewById(R.id.main_group);
            convertView.setTag(vh);
        } else {
            vh = (PhoneLogViewHolder) convertView.getTag();
        }

        String text1 = resultItem.getText1();
        resultItem.getText2();
        String text3 = resultItem.getText3();
        String text4 = resultItem.getText4();
        String icon1 = resultItem.getIcon1();
        String icon2 = resultItem.getIcon2();
        String extraFlags = resultItem.getExtraFlags();
        Intent intent = resultItem.getIntent();

        int contactId = -1;
        // A content-scheme icon1 is a content icon. Any other non-empty icon1 counts as an other
        // icon only when text1 does not start with a letter. An empty icon1 is neither.
        boolean startsWithLetter = !TextUtils.isEmpty(text1) && LetterTileDrawable.isLetter(text1.charAt(0));
        boolean isContentIcon;
        boolean isOtherIcon;
        if (!TextUtils.isEmpty(icon1)) {
            if (icon1.startsWith("content")) {
                isContentIcon = true;
                isOtherIcon = false;
            } else if (!startsWithLetter) {
                isOtherIcon = true;
                isContentIcon = false;
            } else {
                isOtherIcon = false;
                isContentIcon = false;
            }
        } else {
            isOtherIcon = false;
            isContentIcon = false;
        }

        // icon2 carries a contact id, which stays -1 when icon2 is empty or unparseable.
        if (!TextUtils.isEmpty(icon2)) {
            try {
                contactId = Integer.parseInt(icon2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Empty or malformed extra flags become 0, and a malformed value is logged as a warning.
        int flags;
        try {
            if (!TextUtils.isEmpty(extraFlags)) {
                flags = Integer.parseInt(extraFlags);
            } else {
                flags = 0;
            }
        } catch (NumberFormatException e) {
            Log.w(TAG6, e.toString());
            flags = 0;
        }

        if (!TextUtils.isEmpty(extraFlags)) {
            // low 6 bits: log type, next 5 bits: call type
            int logType = flags & 0x3f;
            // Shift binds tighter than &, so this is (flags >> 6) & 0x1f. Example: flags 4240 give
            // log type 4240 & 63 = 16 and call type 66 & 31 = 2.
            int callType = flags >> 6 & 0x1f;
            try {
                // Continuing the example, log type 16 passes isValidPosition, so the icon comes
                // from getCallIconRes(2). A result of -1 leaves the badge untouched.
                int iconRes = getCallTypeIcon(logType, callType);
                if (iconRes > 0) {
                    vh.callTypeIcon.setImageResource(iconRes);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Each text is applied only when present; empty fields skip their view.
        if (!TextUtils.isEmpty(text1)) {
            setHighlightedText(vh.title, text1, true);
        }
        if (!TextUtils.isEmpty(text3)) {
            // text3 is a millisecond timestamp string, shown as today, yesterday or a locale date.
            setHighlightedText(vh.date, formatDate(text3), false);
        }
        if (!TextUtils.isEmpty(text4)) {
            setHighlightedText(vh.time, text4, false);
        }

        // The icon is set only when it has no drawable yet.
        if (vh.icon.getDrawable() == null) {
            // A letter tile is drawn only when icon1 is empty, or is a non-content icon with a
            // letter-led text1, and flag bit 4096 is set. Example flags 4240 have that bit.
            if (!isContentIcon && !isOtherIcon && isFlagged(flags)) {
                LetterTileDrawable drawable = new LetterTileDrawable(resources);
                drawable.setContactInfo(text1, null);
                drawable.setFillColor(contactId);
                drawable.setCircular(true);
                vh.icon.setImageDrawable(drawable);
                // A background color of 0 is transparent.
                vh.icon.setBackgroundColor(0);
            } else {
                ImageRequest request = new ImageRequest(vh.icon, icon1, ImageType.CONTACT_BADGE);
                // The contact id travels in the request's width field.
                request.setWidth(contactId);
                bindImageRequest(request);
            }
        }

        setItemClick(vh.mainGroup, intent, position);

        return super.getView(position, convertView, parent);
    }

    /**
     * True for log types 8, 16 and 32, the ones whose badge comes from the call-type bits.
     */
    private boolean isValidPosition(int viewType) {
        switch (viewType) {
            case 8:
            case 16:
            case 32:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a badge for each single log-type bit, or -1 for unknown or combined values.
     */
    private int getLogsIconRes(int viewType) {
        switch (viewType) {
            case 1:
                return R.drawable.logs_sms;
            case 2:
                return R.drawable.logs_mms;
            case 4:
                return R.drawable.logs_voicemail;
            case 8:
                return R.drawable.logs_video_call;
            case 16:
                return R.drawable.logs_voice_call;
            case 32:
                return R.drawable.logs_internet_call;
            default:
                return -1;
        }
    }

    /**
     * Returns a badge for each single call-type bit, or -1.
     */
    private int getCallIconRes(int viewType) {
        switch (viewType) {
            case 1:
                return R.drawable.log_sent_phone;
            case 2:
                return R.drawable.log_received_phone;
            case 4:
                return R.drawable.log_missed_call_phone;
            case 8:
                return R.drawable.log_rejected_call_phone;
            case 16:
                return R.drawable.log_auto_rejected_call_phone;
            default:
                return -1;
        }
    }

    /**
     * The first argument is the log type, the second the call type.
     */
    private int getCallTypeIcon(int viewType, int viewType2) {
        if (isValidPosition(viewType)) {
            return getCallIconRes(viewType2);
        }
        return getLogsIconRes(viewType);
    }

    /**
     * Bit 12 (4096) must be set. The flags > 0 test makes any negative value false even when that
     * bit is set.
     */
    private boolean isFlagged(int flags) {
        return flags > 0 && (flags & 4096) > 0;
    }

    @Override
    protected String formatDate(String strTimeMillis) {
        // Example: "" or "0" returns null, "abc" is logged and returned unchanged, and a positive
        // value becomes a label or a date.
        long timeMillis = 0;
        try {
            if (!TextUtils.isEmpty(strTimeMillis)) {
                timeMillis = Long.parseLong(strTimeMillis);
            }

            if (timeMillis <= 0) {
                return null;
            }
        } catch (NumberFormatException e) {
            Log.d(TAG6, e.toString());
        }

        if (timeMillis > 0) {
            Date date = new Date(timeMillis);
            if (DateUtils.isToday(timeMillis)) {
                strTimeMillis = context.getResources().getString(R.string.today);
            } else if (DateUtils.isToday(timeMillis + DateUtils.DAY_IN_MILLIS)) {
                strTimeMillis = context.getResources().getString(R.string.yesterday);
            } else {
                java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
                strTimeMillis = dateFormat.format(date);
            }
        }
        return strTimeMillis;
    }
}
