/*
 * Builds planner rows for calendar-style results: a highlighted title, an optional location, and a
 * time line made from start and end times in milliseconds, or from a ready duration text when the
 * item supplies one. The item's type string, parsed as an int, picks the time format through
 * isTimedEvent and is also what getPositionOffset returns. Start and end are parsed inside
 * try/finally so that missing or bad values still yield start and end days before the row is
 * bound. The setPosition override maps positions through anchorPosition and lastIndex before
 * deciding inRange.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class PlannerAdapter extends CategoryAdapter {
    
    /**
     * The extra millisecond amount that adjustForTimeZone removes when the zone offset is
     * positive.
     */
    private final long SECOND_MILLIS = 1000;
    
    /**
     * Type codes compared against the item's parsed type; getView binds a row only for these four
     * values.
     */
    private final int typeSingle = 0;
    private final int typeMulti = 1;
    private final int typeRecurring = 2;
    
    private final int typeTask = 4;
    
    /**
     * While it is -1, setPosition uses the incoming position unchanged before the range check.
     */
    private int anchorPosition = -1;
    private boolean hidden = false;
    
    private String [] REQUIRED_PERMISSIONS = {"android.permission.READ_CALENDAR"};

    public PlannerAdapter(Context context, String queryString, String packageName, int CategoryIndex, ArrayList<SuggestItem> resultItems) {
        super(context, queryString, packageName, CategoryIndex, resultItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        PlannerViewHolder vh = null;
        SuggestItem item = getResultItem(position);
        String loc = item.getText2();
        // A non-null duration text replaces the clock times in the time line and also sends the
        // end time through adjustForTimeZone.
        String duration = item.getIconSource();
        String startday = null;
        String endday = null;
        String groupId = item.getGroup();

        String startTime= item.getText3();
        String endTime= item.getText4();
        String typeObj = item.getType();
        Intent intent =item.getIntent();

        Date start = null, end = null;
        long startMill = 0, endMill = 0;

        // A missing or non-numeric type leaves 0, so the item is handled as a single event.
        int type = 0;
        if(typeObj != null) {
            try {
                type = Integer.parseInt(typeObj);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        this.position = position;
        setPosition(position, parent);
        
        try {
            // Null or "0" means no start, which leaves start null for the finally block.
            if(startTime != null && !startTime.equalsIgnoreCase("0")){
                startMill = Long.parseLong(startTime);
                start = new Date(startMill);
                startday = DateFormat.getDateFormat(context).format(start);
            }

            if(endTime != null && !endTime.equalsIgnoreCase("0")){
                endMill = Long.parseLong(endTime);
                if(duration != null) endMill = adjustForTimeZone(endMill);
                end = new Date(endMill);
                endday = DateFormat.getDateFormat(context).format(end);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            startMill = System.currentTimeMillis(); endMill = System.currentTimeMillis();
        } finally {
            // without a start date show today's date (or the undated text), without an end date fall back to now
            if(start == null){
                // Example: a start time that is null or "0" keeps startMill at 0 and shows the
                // undated text; a non-numeric start time sets startMill to now and shows today's
                // date.
                if(startMill != 0)
                startday = DateFormat.getDateFormat(context).format(new Date());
                else
                    startday = context.getResources().getString(R.string.planner_subtitle_undated);
            }
            if(end == null){
                end = new Date(); endday = DateFormat.getDateFormat(context).format(end);
            }
        }

        // Only types 0, 1, 2 and 4 bind a row; for any other type v stays as convertView, which
        // may be null, for the click and superclass calls below.
        switch(type){
            case typeSingle:
            case typeMulti:
            case typeRecurring:
            case typeTask:
            {
                if (v == null) {
                    // With a null parent the inflater ignores the layout_ attributes on the
                    // layout's root view.
                    v = inflater.inflate(R.layout.list_item_template_planner, null, false);
                    vh = new PlannerViewHolder(v, position);
                    if(intent != null && intent.getData() != null)
                        vh.eventId = intent.getData().getLastPathSegment();
                    vh.mainGroup = (ViewGroup) v.findViewById(R.id.main_group);
                    vh.titleView = (TextView) v.findViewById(R.id.text_title);
                    vh.timeView = (TextView) v.findViewById(R.id.text_time);
                    vh.locationView = (TextView) v.findViewById(R.id.text_location);
                    v.setTag(vh);
                } else {
                    vh = (PlannerViewHolder) v.getTag();
                }
                String title = item.getText1();
                
                setHighlightedText(vh.titleView, title, true);
                
                // The location view is made visible only when the item has a location.
                if(!TextUtils.isEmpty(loc)) {
                    setHighlightedText(vh.locationView, loc, true);
                    vh.locationView.setVisibility(View.VISIBLE);
                }
                
                // Without a duration there are three layouts: untimed shows "<start day>", timed
                // within one day shows "<start day> <start time> - <end time>", and timed across
                // days shows "<start day> <start time> - <end day> <end time>".
                if(duration == null) {
                    // isTimedEvent is false for the single and task types, so those show only the
                    // start day.
                    if(!isTimedEvent(item)) { //untimed event
                        if(startday != null) {
                            setHighlightedText(vh.timeView, startday, false);
                        }
                    } else {
                        String text1 = startday + " " + DateUtils.formatDateTime(context, startMill, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM); //start date & time
                        String text2;
                        // Days are compared as formatted strings, so two times that format to the
                        // same date in the device's date format count as one day.
                        if(TextUtils.equals(startday, endday) ) { //same day
                            text2 = DateFormat.getTimeFormat(context).format(end); //end time
                        } else {
                            text2 = endday + " " + DateUtils.formatDateTime(context, endMill, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM); //end date & time
                        }
                        setHighlightedText(vh.timeView, text1 + " - " + text2, false);
                    }
                } else {
                    // With a duration text the line is "<start day> <duration>" within one day, or
                    // "<start day> - <end day> <duration>" otherwise.
                    if(TextUtils.equals(startday, endday)) {
                        setHighlightedText(vh.timeView, startday + " " + duration, false);
                    } else {
                        setHighlightedText(vh.timeView, startday + " - " + endday + " " + duration, false);
                    }
                }

                // Items with a group get a date header built from the start day.
                if(!TextUtils.isEmpty(groupId)) {
                    setHeader(vh.dateGroup, position, startday);
                }
                
                break;
            }
        }
        
        // The click goes on the main group when the layout has one, otherwise on the whole row.
        if(vh != null && vh.mainGroup != null){
            setItemClick(vh.mainGroup, intent, position);
        } else{
            setItemClick(v, intent, position);
        }
        
        return super.getView(position, v, parent);
    }

    /**
     * When the default zone's offset at that instant is positive, subtracts it and one more
     * second; a zero or negative offset returns the input. Example: offset 32,400,000 and input
     * 86,400,000 give 53,999,000.
     */
    private long adjustForTimeZone (long milliseconds){
        TimeZone tz = TimeZone.getDefault();
        if(tz.getOffset(milliseconds)>0)
            return milliseconds- tz.getOffset(milliseconds)- SECOND_MILLIS;
        else
            return milliseconds;
    }

    /**
     * Returns false for type 0 and type 4 and true for every other parsed value; a missing or
     * non-numeric type counts as 0 and so gives false.
     */
    public boolean isTimedEvent(SuggestItem item){
        int type=0;
        boolean result= false;
        String typeObj = item.getType();
        if(typeObj != null) {
            try {
                type = Integer.parseInt(typeObj);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if(type == typeTask || type == typeSingle) return result;
        result = true;
        return result;
    }

    @Override
    public int getPositionOffset(int position) {
        int offset = 0;
        SuggestItem item = getResultItem(position);
        String typeObj = item.getType();

        try {
            offset = Integer.parseInt(typeObj);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return offset;
    }
    
    @Override
    public void setPosition(int position, ViewGroup parent){
        if(lastIndex > 1){
            if(anchorPosition != -1){
                int diff = position - anchorPosition;
                position = anchorPosition + (diff / lastIndex);
            }

            if(position < rangeStart || position > rangeEnd)
                inRange = false;
            else
                inRange = true;
        } else{
            super.setPosition(position, parent);
        }
    }
    
}
