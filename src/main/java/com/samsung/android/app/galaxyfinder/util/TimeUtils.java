package com.samsung.android.app.galaxyfinder.util;

import java.util.Calendar;

/**
 * The bounds of the tag cloud's time tags, in milliseconds, on the day that TimeFilterHelper
 * captures: day starts at 00:00:00 and day ends at 23:59:59; the week and month start 7 and 30
 * days back at 00:00:00 (as the time filter's); now; the end of the day 7 days ahead.
 */
public class TimeUtils extends TimeFilterHelper {

    public long startOfToday() {
        return getStartOfDayMillis();
    }

    public long endOfToday() {
        return getEndOfDayMillis();
    }

    public long startOfYesterday() {
        return addDays(getStartOfDayMillis(), -1);
    }

    public long endOfYesterday() {
        return addDays(getEndOfDayMillis(), -1);
    }

    public long startOf7DaysAgo() {
        return getStartOfLastWeekMillis();
    }

    public long startOf30DaysAgo() {
        return getStartOfLastMonthMillis();
    }

    public long now() {
        return getSelectedDateMillis();
    }

    public long endOf7DaysNext() {
        return addDays(getEndOfDayMillis(), 7);
    }

    /** Whole calendar days, so a change of daylight saving time keeps the wall-clock time. */
    private static long addDays(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }
}
