/*
 * Checks runtime permissions and asks for the missing ones. The ungranted permissions are sorted
 * by whether the platform would show a rationale. Depending on the request code, they are then
 * either requested through the system prompt or listed in a custom dialog. That dialog shows each
 * permission group's icon and label, and its Settings button opens the app's details screen. When
 * both kinds of missing permission occur at once, the never-asked ones are kept in a static list
 * that showPendingDialog displays later. A separate flag in SharedPreferences records whether the
 * pre-grant step has been passed.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;

import java.util.ArrayList;

public class PermissionHelper {
    public final static String[] CONTACT_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG};
    public final static String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static boolean needPregrant = true;
    /**
     * This list is shared static state. It is filled by requestPermissions and emptied by
     * showPendingDialog after it is shown.
     */
    public static ArrayList pendingDialogList = new ArrayList();

    /**
     * Returns true only when every listed permission is already granted, and false for an empty
     * array. With a null activity, it returns false at the first ungranted permission and shows
     * nothing, so it acts as a check only.
     */
    public static boolean requestPermissions(Context context, Activity activity, final String[] permissions, final int requestCode) {
        boolean isPass = true;

        boolean userReject = false;

        ArrayList need_pendingList = new ArrayList<String>();

        ArrayList need_pregrantList = new ArrayList<String>();

        if (permissions.length >= 1) {

            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    isPass = false;
                    if (activity == null) {
                        return false;
                    }
                    // A false rationale result puts the permission in the pending list; the inline
                    // comments read it as never requested or denied from the menu. A true result
                    // puts it in the pre-grant list.
                    userReject = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                    // never request or permission menu deny
                    if (!userReject) {
                        need_pendingList.add(permissions[i]);

                    } // user denied
                    else {
                        need_pregrantList.add(permissions[i]);
                    }
                }
            }
        } else {
            return false;
        }

        // The pre-grant list takes precedence. Request codes 1 and 3 go to the system permission
        // prompt, and any other code gets the custom dialog. The pending list is shown only when
        // no permission needs a rationale.
        if (need_pregrantList.size() > 0) {
            String perms[] = (String[]) need_pregrantList.toArray(new String[need_pregrantList.size()]);
            if (requestCode == 1 || requestCode == 3) {
                requestPermissionsFromActivity(activity, perms, requestCode);
            }else {
                showPregrantDialog(context, activity, need_pregrantList, requestCode);
            }
        } else if (need_pendingList.size() > 0) {
            showPregrantDialog(context, activity, need_pendingList, requestCode);
        }

        // When both lists are non-empty, only the pre-grant list is handled now, and the pending
        // list is kept for a later showPendingDialog call.
        if (need_pregrantList.size() > 0 && need_pendingList.size() > 0) {
            pendingDialogList = need_pendingList;
        }

        need_pregrantList.clear();

        return isPass;
    }

    /**
     * The activity is null, so this only reports whether both contact permissions are granted.
     */
    public static boolean requestContactsPermissions(Context context) {
        return requestPermissions(context, null, CONTACT_PERMISSIONS, 1);
    }

    public static boolean requestStoragePermissions(Context context) {
        return requestPermissions(context, null, STORAGE_PERMISSIONS, 3);
    }

    /**
     * Resolves the permission to its group and returns that group's icon. Returns null when the
     * permission or group name is not found.
     */
    public static Drawable getPermissionGroupIcon(Context context, String permissionName) {

        Drawable permissionIcon = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            String permissionGroup = packageManager.getPermissionInfo(permissionName, PackageManager.GET_PERMISSIONS).group;
            PermissionGroupInfo groupInfo = packageManager.getPermissionGroupInfo(permissionGroup, PackageManager.GET_PERMISSIONS);

            permissionIcon = context.getResources().getDrawable(groupInfo.icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return permissionIcon;
    }

    /**
     * Same lookup as getPermissionGroupIcon, but returns the group's label string, or null when
     * the name is not found.
     */
    public static String getPermissionGroupLabel(Context context, String permissionName) {

        String label = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            String permissionGroup = packageManager.getPermissionInfo(permissionName, PackageManager.GET_PERMISSIONS).group;
            PermissionGroupInfo groupInfo = packageManager.getPermissionGroupInfo(permissionGroup, PackageManager.GET_PERMISSIONS);

            label = context.getResources().getString(groupInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return label;
    }


    /**
     * activity must be non-null, because the builder, strings, dimensions and row contents all
     * come from it. Each permission gets one inflated row, and the rows are stacked vertically as
     * the dialog's view.
     */
    public static AlertDialog showPregrantDialog(final Context context, final Activity activity, ArrayList permissionList, final int requestCode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(activity.getString(R.string.permisson_popup_pre_grant_body_text_1, activity.getString(R.string.app_name)));

        int pre_grant_dialog_body_text_bottom_padding = activity.getResources().getDimensionPixelOffset(R.dimen.permission_dialog_body_text_bottom_padding);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        /*inflate the permission rows with a light dialog theme*/
        Context dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (String permission : (ArrayList<String>) permissionList) {
            View view = inflater.inflate(R.layout.permission_pregant_popup_layout, null);
            view.setPadding(0, 0, 0, pre_grant_dialog_body_text_bottom_padding);

            LinearLayout content = (LinearLayout) view.findViewById(R.id.permission_layout);
            TextView textview = (TextView) content.findViewById(R.id.permission_name);
            textview.setText(getPermissionGroupLabel(activity, permission));
            ImageView imageview = (ImageView) content.findViewById(R.id.permission_icon);
            imageview.setImageDrawable(getPermissionGroupIcon(activity, permission));
            // The icon is tinted with the label's text colours, so it matches the themed text.
            imageview.setImageTintList(textview.getTextColors());
            imageview.setImageTintMode(PorterDuff.Mode.SRC_ATOP);

            layout.addView(view);
        }

        builder.setView(layout);
        // Request code 1 shows a cancel label and any other code shows a later label. The button
        // has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(requestCode == 1 ? R.string.menu_cancel : R.string.menu_later, null);
        builder.setPositiveButton(R.string.settings, new SettingsClickListener(activity));

        AlertDialog alertDialog = builder.create();
        // A touch outside does not dismiss the dialog; the user has to pick one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        return alertDialog;
    }

    /*
    * Open system settings menu for application permission.
    * */
    public static void openAppSettings(Activity activity) {
        // The app details settings screen is opened for a hard-coded package URI. Request code 300
        // comes back in the activity's onActivityResult. A missing settings activity is only
        // printed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri = Uri.parse("package:com.samsung.android.app.galaxyfinder");
        intent.setData(uri);

        try {
            activity.startActivityForResult(intent, 300);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the saved list with request code 3, so the negative button gets the later label. The
     * list is then replaced with an empty one, so it is shown only once.
     */
    public static void showPendingDialog(Context context, Activity activity) {
        if (pendingDialogList.size() > 0) {
            showPregrantDialog(context, activity, pendingDialogList, 3);
            pendingDialogList = new ArrayList();
        }
    }

    public static void requestPermissionsFromActivity(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Stays false until setPregrantPassed has run; the shown code only ever writes true to this
     * flag.
     */
    public static boolean isPregrantPassed(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_need_to_show_pregrant_permission", Context.MODE_PRIVATE);

        return pref.getBoolean("pregrant_permission_passed", false);
    }

    public static void setPregrantPassed(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_need_to_show_pregrant_permission", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("pregrant_permission_passed", true);
        editor.apply();
    }
}
