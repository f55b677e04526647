/*
 * Loads a resource by id from another installed package's Resources. getDrawable calls the shared
 * loader in drawable mode and casts the result. The loader returns null when the package is not
 * installed, the id is not found, or the mode is neither string nor drawable, and it logs or
 * prints the failure instead of throwing.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.secutil.Log;

public class PackageResourceLoader {

    private static final String TAG = PackageResourceLoader.class.getSimpleName();

    public static Drawable getDrawable(final Context context,
                                       final String packageName,
                                       final int resId) {
        // Mode 1 selects the drawable branch, so the cast holds because that branch only ever
        // stores a Drawable.
        final Object resourceObject = loadResource(context, packageName, resId, 1);
        if (resourceObject != null)
            return (Drawable) resourceObject;
        else
            return null;
    }

    // mode 0 loads a string, mode 1 a drawable
    private static Object loadResource(final Context context,
                                       final String packageName,
                                       final int resId,
                                       final int mode) {
        Object obj = null;
        try {
            final PackageManager manager = context.getPackageManager();
            // Throws NameNotFoundException for a package that is not installed; it is caught
            // below, so the caller gets null.
            final Resources resources = manager.getResourcesForApplication(packageName);
            if (resources != null) {
                switch (mode) {
                    case 0:
                        obj = resources.getString(resId);
                        break;
                    case 1:
                        obj = resources.getDrawable(resId);
                        break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the missing-package case is logged, with its package, id and mode; a missing
            // resource id only prints its stack trace.
            Log.secE(TAG, "getResourcesObject : " + packageName + ", id : " + resId + ", type : " + mode);
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
