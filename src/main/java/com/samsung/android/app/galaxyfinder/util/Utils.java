/*
 * Static helpers for the search UI. They turn a query into one suggested action through the
 * platform's smart text parser, build and launch intents from type codes, combine MIME types,
 * check network state, test where a view sits on screen, and cap edit text length with a toast.
 * State shared by all callers lives in static fields: an incrementing action counter, a debug
 * flag, one cached toast and a stored main window. getRelatedTask yields a type code and a
 * matching string. executeRelatedTask takes its own type code and data, builds the intent through
 * getIntentForRelatedTask and starts it.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.IndianTextUtils;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.util.secutil.SmartParser;
import android.util.secutil.SmartParsingData;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionTaskInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Utils {

    public static boolean mDebugLog = false;

    /**
     * A shared counter that is never reset. getActionId returns the current value and then
     * increments it, so successive calls return 0, 1, 2 and so on.
     */
    public static int mActionId = 0;
    public static int getActionId() {
        return mActionId++;
    }

    /**
     * Created on the first getEditTextFilter call and reused by every filter returned after that.
     */
    private static Toast mToast = null;

    /**
     * Returns null when the parser yields no data or none of the five lists has a match. Otherwise
     * the result holds a type code and the first matched string. For dates and times that string
     * is a millisecond value shifted by the default time zone offset.
     */
    public static SuggestionTaskInfo getRelatedTask(String query) {
        SmartParser parser = new SmartParser(query, GalaxyFinderApplication.getInstance().getApplicationContext());

        if (parser != null) {
            SmartParsingData totalData = parser.getTotalData();

            if (totalData != null) {
                String matchingString;
                ArrayList<String> phoneData = totalData.getInfo(3);
                ArrayList<String> emailData = totalData.getInfo(4);
                ArrayList<String> urlData = totalData.getInfo(5);
                ArrayList<String> dateMillisResult = totalData.getInfo(6);
                ArrayList<String> timeMillisResult = totalData.getInfo(7);


                /* Decide what task is displayed.
                 * Only the first match is used, in this order:
                 * phone number, email address, URL, date, time.
                 */
                if (phoneData.size() > 0) {
                    matchingString = phoneData.get(0);

                    return new SuggestionTaskInfo(0, matchingString);
                }


                if (emailData.size() > 0) {
                    matchingString = emailData.get(0);

                    return new SuggestionTaskInfo(1, matchingString);
                }

                if (urlData.size() > 0) {
                    matchingString = urlData.get(0);

                    return new SuggestionTaskInfo(2, matchingString);
                }

                if (dateMillisResult != null && dateMillisResult.size() > 0) {
                    String gmtMillsec = dateMillisResult.get(0);

                    TimeZone TZ = TimeZone.getDefault();

                    // getOffset gives the zone's offset in milliseconds at that instant, including
                    // daylight saving, and subtracting it shifts the value back. For example,
                    // 7200000 in a zone at +3600000 becomes 3600000.
                    long gmtHour = TZ.getOffset(Long.parseLong(gmtMillsec));
                    matchingString = String.valueOf(Long.parseLong(gmtMillsec)-gmtHour);

                    return new SuggestionTaskInfo(3, matchingString);
                }

                if (timeMillisResult != null && timeMillisResult.size() > 0) {
                    String gmtMillsec = timeMillisResult.get(0);

                    TimeZone TZ = TimeZone.getDefault();

                    long gmtHour = TZ.getOffset(Long.parseLong(gmtMillsec));
                    // Same time zone shift as the date case, but reported with type code 5.
                    matchingString = String.valueOf(Long.parseLong(gmtMillsec)-gmtHour);

                    return new SuggestionTaskInfo(5, matchingString);
                }

            }
        }

        return null;
    }

    /**
     * Returns null when the paint, text or token is null, or when TextUtils returns no characters.
     * Otherwise it wraps the returned chars in a new String.
     */
    public static String getPrefixForIndian(TextPaint p, String text, String token){

        String result = null;
        if(p != null){

            if(token != null && text != null){
                char[] tmpChar = IndianTextUtils.getPrefixCharForIndian(p, text, token.toCharArray());
                if(tmpChar != null){
                    result = new String(tmpChar);
                }
            }
        }

        return result;
    }

    /**
     * Returns true whenever an intent was built, even if startActivity throws
     * ActivityNotFoundException, which is caught and printed. It returns false only for a type
     * code that builds no intent.
     */
    public static boolean executeRelatedTask(Context context, int type, int subtype, String data) {
        boolean result = false;
        Intent intent =  getIntentForRelatedTask(type, subtype, data);
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    /**
     * Each of the codes 0 to 9 except 6 maps to one intent. Any other code, including 6, returns
     * null. data is used as given: a null data throws for code 4, and a non-numeric data makes
     * code 7 throw NumberFormatException.
     */
    public static Intent getIntentForRelatedTask(int type, int subtype, String data) {
        Intent intent = null;
        switch (type) {
        case 0:
            intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + data));
            break;
        case 1:
        /* subtype 0 - phone number, otherwise email */
            intent = new Intent(Intent.ACTION_INSERT);
            if (subtype == 0) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, data);
            } else {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, data);
            }
            intent.setType("vnd.android.cursor.dir/contact");
            break;
            case 2:
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + data));
            break;
            case 3:
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + data));
            break;
        case 4:
            String url = data;
            if (!(data.startsWith("http://") || data.startsWith("https://")))
                url = "http://" + data;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            break;
        case 5:
            intent = new Intent(Intent.ACTION_INSERT);
            intent.setData(Browser.BOOKMARKS_URI);
            intent.putExtra("url", data);
            intent.setType("vnd.android.cursor.dir/bookmark");
            break;
        case 7:
            intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", Long.parseLong(data));
            break;
        case 8:
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("geo:0,0?q=" + data));
            break;
        case 9:
            Calendar time = null;
            SimpleDateFormat format;
            Date date = new Date();
            try {
                format = new SimpleDateFormat("yyyy-MM-dd");
                // If parsing fails, the exception is printed and date keeps its initial value, the
                // current time, so the calendar opens at now.
                date = format.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            time = Calendar.getInstance();
            time.setTime(date);

            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("beginTime", time.getTimeInMillis());
            intent.setData(Uri.parse("content://com.android.calendar/time/"));
            break;
        }
        if (intent != null) {
             // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context, such
             // as the application context, which the platform otherwise refuses.
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Returns null for any code other than 201, 202 and 203.
     */
    public static String[] getAvailableMimeTypes(int supportPackage) {
        String[] mimetypes = null;
        switch (supportPackage) {
        case 201:
            mimetypes = new String[] {"image/*"};
            break;
        case 202:
            mimetypes = new String[] {"image/*", "video/*"};
            break;
        case 203:
            mimetypes = new String[] {"*/*"};
            break;
        default:
            break;
        }
        return mimetypes;
    }

    public static String getOverallMimeType(String filterType, String providerType) {
        if (providerType == null) {
            return filterType;
        }
        String mimeType = "*";
        String subType = "*";
        StringTokenizer stFilterType = new StringTokenizer(filterType, "/");
        StringTokenizer stProviderType = new StringTokenizer(providerType, "/");
        try {
            String token1 = stFilterType.nextToken();
            String token2 = stProviderType.nextToken();
            if (token1.equals(token2)) {
                mimeType = token1;
            }
            token1 = stFilterType.nextToken();
            token2 = stProviderType.nextToken();
            if (token1.equals(token2)) {
                subType = token1;
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mimeType + "/" + subType;
    }

    /**
     * Mobile is checked first and returns at once when connected. Wi-Fi is checked only after
     * that. A null context or a missing ConnectivityManager gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager mCm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mCm != null) {
                NetworkInfo info = mCm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    Log.secD("Utils", "isNetworkConnected(), TYPE_MOBILE NetworkState = CONNECTED");
                    return true;
                }
                info = mCm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    Log.secD("Utils", "isNetworkConnected(), TYPE_WIFI NetworkState = CONNECTED");
                    isConnected = true;
                } else {
                    Log.secD("Utils", "isNetworkConnected(), NetworkState = DISCONNECTED");
                }
            }
        }
        return isConnected;
    }

    /**
     * True only when the device reports no support for the mobile network type. A null context or
     * a missing service gives false.
     */
    public static boolean isWifiDevice(Context context) {
        boolean isWifiDevice = false;
        if (context != null) {
            ConnectivityManager mCm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mCm != null) {
                if (!mCm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE)) {
                    isWifiDevice = true;
                }
            }
        }
        return isWifiDevice;
    }

    /**
     * True when the view overlaps the visible band: it crosses the top edge, lies wholly inside,
     * or crosses the lower limit.
     */
    public static boolean findCurIndexInScreen(Context context, View view) {
        int mActionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        int[] loc = new int[2];

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The lower limit is the display height plus the action bar height. A view may therefore
        // reach that far below the reported display size and still count as wholly inside.
        int LAST_END_Y = size.y + mActionBarHeight;

        view.getLocationOnScreen(loc);

        int viewEndY = loc[1] + view.getHeight();

        boolean bShowItem = false;

        if (loc[1] < 0 && viewEndY > 0) {
            bShowItem = true;
        } else if (loc[1] >= 0 && viewEndY <= LAST_END_Y) {
            if (bShowItem == false) {
                bShowItem = true;
            }
        } else if (loc[1] < LAST_END_Y && viewEndY > LAST_END_Y) {
            bShowItem = true;
        } else if (bShowItem) {
            bShowItem = false;
        }
        return bShowItem;
    }

    public static boolean findCurIndexInScreenCenter(Context context, View view) {
        int[] loc = new int[2];

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        view.getLocationOnScreen(loc);

        // The view counts only when its top lies strictly before and its bottom strictly after
        // centerScreen. An edge exactly on that value returns false.
        int viewEndY = loc[1] + view.getHeight();
        int centerScreen = size.x / 2;

        if( loc[1] < centerScreen && viewEndY > centerScreen)
            return true;
        else
            return false;
    }

    public static boolean findIndexInScreenByY(View view, int y) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        // True when the view's bottom edge on screen lies past y. That includes a view lying
        // wholly past y. A view ending exactly at y returns false.
        int viewEndY = loc[1] + view.getHeight();

        if( viewEndY > y)
            return true;
        else
            return false;
    }

    public static boolean isLoggable(){
        return mDebugLog;
    }

    /**
     * Returns a one-element array holding a filter that caps the text at MAX_LENGTH characters.
     * The filter shows the shared toast whenever input is cut short or refused.
     */
    public static InputFilter[] getEditTextFilter(Context ctx, final int MAX_LENGTH) {
        InputFilter[] FilterArray = new InputFilter[1];

        final String message = ctx.getString(R.string.toast_max_length, MAX_LENGTH);
        if (mToast == null) {
            // The toast is created once from the application context. Each filter sets its own
            // limit text on it before showing it.
            mToast = Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
        FilterArray[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source,
                                      int start, int end, Spanned dest, int dstart, int dend) {
                if(start == 0 && end == 0) {
                    // Nothing inserted (deletion)
                    return null;
                }

                int stringSize = dest.length();
                // keep is how many characters still fit once the replaced range from dstart to
                // dend is removed. For example, MAX_LENGTH 10, an 8 character field with no
                // selection and 5 characters typed gives keep 2, so only the first 2 are inserted.
                int keep = MAX_LENGTH - (dest.length() - (dend - dstart));
                mToast.setText(message);
                // This branch and the next both refuse the whole insertion by returning an empty
                // string when nothing fits.
                if(stringSize != 0 && MAX_LENGTH > stringSize && keep <= 0) {
                    mToast.show();
                    return "";
                } else if(keep <= 0 ) {
                    mToast.show();
                    return "";
                } else if (keep < end - start ) {
                    try {
                        mToast.show();
                        return source.subSequence(start, start + keep);
                    } catch (IndexOutOfBoundsException e) {
                        Log.secD("Utils", "InputFilter IndexOutOfBoundsExce");
                        return "";
                    }
                } else {
                    // Returning null tells the framework to accept the source text unchanged.
                    return null;
                }
            }
        };
        return FilterArray;
    }

    /**
     * Holds the given Window until it is replaced. getAppMainWindow returns null before
     * setAppMainWindow is first called.
     */
    public static Window mAppMainWindow = null;
    public static void setAppMainWindow(Window win) {
        mAppMainWindow = win;
    }
    public static Window getAppMainWindow () {
        return mAppMainWindow;
    }
}
