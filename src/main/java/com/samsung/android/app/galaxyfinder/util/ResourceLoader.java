/*
 * Loads a string or drawable by resource id from another installed package's resources through the
 * PackageManager. Both public methods go through one helper and return null whenever the package
 * or resource cannot be found.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.secutil.Log;

public class ResourceLoader {
    private static final String TAG = ResourceLoader.class.getSimpleName();

    public static Drawable getResourcesDrawable(Context context, String packagename, int id)
    {
        Object obj = getResourcesObject(context, packagename, id, 1);
        return obj != null ? (Drawable)obj : null;
    }

    public static String getResourcesString(Context context, String packagename, int id)
    {
        Object obj = getResourcesObject(context, packagename, id, 0);
        return obj != null ? (String)obj : null;
    }

    /**
     * The type code picks the lookup: 0 reads a string and 1 a drawable; any other code leaves the
     * result null. The public methods cast the result to match the code they pass.
     */
    private static Object getResourcesObject(Context context, String packagename, int id, int type)
    {
        Object obj = null;
        Resources res;

        try {
            res = context.getPackageManager().getResourcesForApplication(packagename);
            if (res != null) {
                switch (type) {
                    case 0 /* string */ :
                        obj = res.getString(id);
                        break;
                    case 1 /* drawable */ :
                        obj = res.getDrawable(id);
                        break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.secE(TAG, "getResourcesObject : " + packagename + ", id : " + id + ", type : " + type);
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
