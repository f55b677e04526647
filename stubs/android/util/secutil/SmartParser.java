/*
 * Stand-in for the vendor framework's SmartParser, which android-all lacks. It finds in a text
 * the phone numbers, e-mail addresses and URLs (android.util.Patterns), and dates and times,
 * each span counted once: a date or time is not also a phone number, an e-mail address is not
 * also a URL. Dates and times are given as the millisecond value of their wall-clock fields read
 * as UTC (a date at midnight; a time today; a missing year is this year), which the caller shifts
 * into the default time zone.
 */
package android.util.secutil;

import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartParser {
    private static final String MONTHS =
            "(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec)[a-z]*\\.?";
    /** 2026-12-25, 2026/12/25 or 2026.12.25 */
    private static final Pattern DATE_YMD =
            Pattern.compile("\\b(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})\\b");
    /** 12/25/2026 or 12/25 (month first) */
    private static final Pattern DATE_MDY =
            Pattern.compile("\\b(\\d{1,2})/(\\d{1,2})(?:/(\\d{4}))?\\b");
    /** December 25, Dec 25 2026, Dec 25, 2026 */
    private static final Pattern DATE_MONTH_DAY = Pattern.compile(
            "\\b" + MONTHS + "\\s+(\\d{1,2})(?:st|nd|rd|th)?(?:,?\\s+(\\d{4}))?\\b",
            Pattern.CASE_INSENSITIVE);
    /** 25 December, 25 Dec 2026 */
    private static final Pattern DATE_DAY_MONTH = Pattern.compile(
            "\\b(\\d{1,2})(?:st|nd|rd|th)?\\s+" + MONTHS + "(?:\\s+(\\d{4}))?\\b",
            Pattern.CASE_INSENSITIVE);
    /** 15:30, 3:30 pm, 3pm */
    private static final Pattern TIME = Pattern.compile(
            "\\b(\\d{1,2})(?::(\\d{2}))?\\s*([ap]\\.?m\\.?)?(?![\\w:])", Pattern.CASE_INSENSITIVE);

    private final String mText;

    public SmartParser(String text, Context context) {
        mText = text == null ? "" : text;
    }

    public SmartParsingData getTotalData() {
        SmartParsingData data = new SmartParsingData();
        boolean[] used = new boolean[mText.length()];
        findDates(data, used);
        findTimes(data, used);
        find(data, used, 4, Patterns.EMAIL_ADDRESS);
        find(data, used, 5, Patterns.WEB_URL);
        find(data, used, 3, Patterns.PHONE);
        return data;
    }

    private void findDates(SmartParsingData data, boolean[] used) {
        int year = utcNow().get(Calendar.YEAR);
        Matcher m = DATE_YMD.matcher(mText);
        while (m.find()) {
            addDate(data, used, m, num(m.group(1), year), num(m.group(2), 0), num(m.group(3), 0));
        }
        m = DATE_MDY.matcher(mText);
        while (m.find()) {
            addDate(data, used, m, num(m.group(3), year), num(m.group(1), 0), num(m.group(2), 0));
        }
        m = DATE_MONTH_DAY.matcher(mText);
        while (m.find()) {
            addDate(data, used, m, num(m.group(3), year), month(m.group(1)), num(m.group(2), 0));
        }
        m = DATE_DAY_MONTH.matcher(mText);
        while (m.find()) {
            addDate(data, used, m, num(m.group(3), year), month(m.group(2)), num(m.group(1), 0));
        }
    }

    private void addDate(SmartParsingData data, boolean[] used, Matcher m, int year, int month,
            int day) {
        if (isUsed(used, m) || month < 1 || month > 12 || day < 1 || day > 31) {
            return;
        }
        Calendar c = utcNow();
        c.clear();
        c.set(year, month - 1, day);
        data.add(6, String.valueOf(c.getTimeInMillis()));
        markUsed(used, m);
    }

    private void findTimes(SmartParsingData data, boolean[] used) {
        Matcher m = TIME.matcher(mText);
        while (m.find()) {
            String meridiem = m.group(3);
            if (isUsed(used, m) || (m.group(2) == null && meridiem == null)) {
                continue;
            }
            int hour = num(m.group(1), 0);
            int minute = num(m.group(2), 0);
            if (meridiem != null) {
                if (hour < 1 || hour > 12) {
                    continue;
                }
                hour = hour % 12 + (Character.toLowerCase(meridiem.charAt(0)) == 'p' ? 12 : 0);
            }
            if (hour > 23 || minute > 59) {
                continue;
            }
            Calendar c = utcNow();
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                    hour, minute, 0);
            c.set(Calendar.MILLISECOND, 0);
            data.add(7, String.valueOf(c.getTimeInMillis()));
            markUsed(used, m);
        }
    }

    private void find(SmartParsingData data, boolean[] used, int type, Pattern pattern) {
        Matcher m = pattern.matcher(mText);
        while (m.find()) {
            if (!isUsed(used, m)) {
                data.add(type, m.group());
                markUsed(used, m);
            }
        }
    }

    /** The wall clock of the default time zone, in a UTC calendar. */
    private static Calendar utcNow() {
        Calendar local = Calendar.getInstance();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
                local.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    private static int month(String name) {
        List<String> months = new ArrayList<String>();
        for (String month : MONTHS.substring(1, MONTHS.indexOf(')')).split("\\|")) {
            months.add(month);
        }
        return months.indexOf(name.substring(0, 3).toLowerCase(Locale.ROOT)) + 1;
    }

    private static int num(String s, int defaultValue) {
        return s == null ? defaultValue : Integer.parseInt(s);
    }

    private static boolean isUsed(boolean[] used, Matcher m) {
        for (int i = m.start(); i < m.end(); i++) {
            if (used[i]) {
                return true;
            }
        }
        return false;
    }

    private static void markUsed(boolean[] used, Matcher m) {
        for (int i = m.start(); i < m.end(); i++) {
            used[i] = true;
        }
    }
}
