/*
 * Turns a chosen time filter into a "start,end" millisecond range stored on a FilterItem. The
 * constructor records today's year, month and day once, and each boundary method builds a new
 * Calendar from those three fields. Ranges therefore stay anchored to the construction date even
 * if the helper is used after midnight. Start-of-day and end-of-day boundaries are cut to whole
 * seconds, while the open-ended ranges end at getSelectedDateMillis, which keeps the current time
 * of day.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.text.TextUtils;

import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItem;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.TimeFilterType;

import java.util.Calendar;

public class TimeFilterHelper {
    
    /**
     * Month is zero-based, as Calendar.MONTH returns it.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    
    public TimeFilterHelper() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
    }
    
    /**
     * Calendar.set with only a date keeps the hour, minute, second and millisecond of the current
     * moment, so this is the recorded date at the time of the call, not midnight.
     */
    public long getSelectedDateMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }
    
    public long truncateToSecond(Long datetimeInMillis) {
        // Floors to a multiple of 1000, e.g. 12345 becomes 12000 and -1500 becomes -2000; a null
        // argument fails when it is unboxed.
        double truncatedTime = Math.floor(datetimeInMillis / 1000.0);
        return (long)(truncatedTime * 1000);
    }
    
    public long getStartOfDayMillis() {
        Calendar calendar = Calendar.getInstance();
        // set does not clear MILLISECOND, which still holds the current moment's milliseconds, so
        // the result is truncated below to land exactly on 00:00:00.000.
        calendar.set(year, month, day, 0, 0, 0);
        long millis = calendar.getTimeInMillis();
        
        millis = truncateToSecond(millis);
        
        return millis;
    }
    
    public long getEndOfDayMillis() {
        Calendar calendar = Calendar.getInstance();
        // After truncation this ends at 23:59:59.000, so an item stamped in the day's last partial
        // second, e.g. 23:59:59.500, falls after the end bound.
        calendar.set(year, month, day, 23, 59, 59);
        long millis = calendar.getTimeInMillis();
        
        millis = truncateToSecond(millis);
        
        return millis;
    }
    
    public long getStartOfLastYearMillis() {
        Calendar calendar = Calendar.getInstance();
        // A lenient Calendar normalises impossible dates, so running this on 29 February yields 1
        // March of the previous year.
        calendar.set(year - 1, month, day, 0, 0, 0);
        long millis = calendar.getTimeInMillis();
        
        millis = truncateToSecond(millis);
        
        return millis;
    }
    
    public long getStartOfSixMonthsAgoMillis() {
        Calendar calendar = Calendar.getInstance();
        // Month may go negative, and lenient normalisation borrows from the year: e.g. March
        // (month 2) minus 6 is August of the previous year. A day past that month's end rolls
        // forward, so 31 August minus 6 months becomes early March.
        calendar.set(year, month - 6, day, 0, 0, 0);
        long millis = calendar.getTimeInMillis();
        
        millis = truncateToSecond(millis);
        
        return millis;
    }
    
    public long getStartOfLastWeekMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        // Stepping back one week of the year subtracts exactly seven days, crossing month and year
        // boundaries as needed.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        long millis = calendar.getTimeInMillis();
        
        millis = truncateToSecond(millis);
        
        return millis;
    }   
    
    public long getStartOfLastMonthMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        // Subtracts a fixed 30 days rather than one calendar month.
        calendar.add(Calendar.DATE, -30);
        long millis = calendar.getTimeInMillis();
        
        millis = truncateToSecond(millis);
        
        return millis;
    }    
    
    public void applyTimeFilter(TimeFilterType filterType, FilterItem item) {
        
        String dateStart = null;
        String dateEnd = null;
        
        // Null arguments, and filter types without a case below, leave the item's value unchanged.
        if (filterType == null || item == null) {
            return;
        }
        
        switch (filterType) {
        case TIME_FILTER_ITEM_TYPE_TODAY:
            dateStart = String.valueOf(getStartOfDayMillis());
            dateEnd = String.valueOf(getEndOfDayMillis());
            break;
        case TIME_FILTER_ITEM_TYPE_LAST_WEEK:
            dateStart = String.valueOf(getStartOfLastWeekMillis());
            dateEnd = String.valueOf(getSelectedDateMillis());
            break;
        case TIME_FILTER_ITEM_TYPE_PAST_MONTH:
            dateStart = String.valueOf(getStartOfLastMonthMillis());
            dateEnd = String.valueOf(getSelectedDateMillis());
            break;
        case TIME_FILTER_ITEM_TYPE_PAST_12MONTHS:
            dateStart = String.valueOf(getStartOfLastYearMillis());
            dateEnd = String.valueOf(getSelectedDateMillis());
            break;
        case TIME_FILTER_ITEM_TYPE_PAST_6MONTHS:
            dateStart = String.valueOf(getStartOfSixMonthsAgoMillis());
            dateEnd = String.valueOf(getSelectedDateMillis());
            break;
        default:
            break;
        }

        if (TextUtils.isEmpty(dateStart)|| TextUtils.isEmpty(dateEnd))
            return;
        // Stored as two decimal millisecond values joined by a comma, start first.
        item.setValue(dateStart + "," + dateEnd);  
        
    }

}
