/*
 * Builds list rows for voice-note results. A row is inflated from the vnote layout on first use,
 * and its name, date and time views are kept in a VNoteViewHolder tag and filled with text, only
 * the name highlighted. Each bind wires the row's click to the item's intent. The date shown comes
 * from formatDate, which turns a millisecond timestamp string into a locale time or date.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;
import java.util.Date;

public class VNoteListAdapter extends CategoryAdapter {
    public static final String TAG = VNoteListAdapter.class.getSimpleName();

    public VNoteListAdapter(Context context, String viewType, String category, int maxPerpPage, ArrayList result) {
        super(context, viewType, category, maxPerpPage, result);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VNoteViewHolder itemHolder;
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_template_vnote, null, false);
            itemHolder = new VNoteViewHolder();
            itemHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            itemHolder.dateView = (TextView) convertView.findViewById(R.id.item_date);
            itemHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(itemHolder);

            String name = resultItem.getText1();
            String date = resultItem.getText2();
            String time = resultItem.getText3();
            setHighlightedText(itemHolder.nameView, name, true);
            // Text2 is run through formatDate before display, so a timestamp string appears as a
            // formatted time or date.
            setHighlightedText(itemHolder.dateView, formatDate(date), false);
            setHighlightedText(itemHolder.timeView, time, false);
        } else {
            itemHolder = (VNoteViewHolder) convertView.getTag();
        }
        setItemClick(convertView, resultItem.getIntent(), position);
        return super.getView(position, convertView, parent);
    }

    // A value that is not a number is returned unchanged; an empty or non-positive one gives null.
    @Override
    protected String formatDate(String extra) {
        // result starts as the raw input, so a NumberFormatException, which skips every later
        // assignment, returns it unchanged; for example "abc" comes back as "abc".
        String result = extra;
        // startTime stays 0 when the input is null or empty, which leads to the null branch below.
        long startTime = 0;
        try {
            if (!TextUtils.isEmpty(extra)) {
                startTime = Long.parseLong(extra);
            }
            if (startTime > 0) {
                Date startDate = new Date(startTime);
                // When the inherited isAfterToday check holds for the timestamp, the context's
                // time format is used; otherwise its date format is used, both following the
                // device's locale settings.
                if (isAfterToday(startTime)) {
                    result = DateFormat.getTimeFormat(this.context).format(startDate);
                } else {
                    result = DateFormat.getDateFormat(this.context).format(startDate);
                }
            } else {
                result = null;
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, e.toString());
        }
        return result;
    }
}
