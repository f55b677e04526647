package com.samsung.android.app.galaxyfinder.stats;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Reads hidden fields of a framework class by reflection. The class is named by the subclass.
 */
public abstract class BaseStatsReader {

    protected abstract String getClassName();

    /**
     * Returns null when the class or field is missing or can't be read.
     */
    protected Object getField(Object object, String fieldName) {
        if (object == null) {
            return null;
        }
        try {
            Field field = Class.forName(getClassName()).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            Log.w(StatsHelper.TAG, "getField() " + getClassName() + "." + fieldName + " : " + e);
            return null;
        }
    }
}
