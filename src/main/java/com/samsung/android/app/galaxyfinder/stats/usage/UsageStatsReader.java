/*
 * Reads android.app.usage.UsageStats objects by field name through BaseStatsReader; the launch
 * count comes from mLaunchCount, or is -1 when getField returns null.
 */
package com.samsung.android.app.galaxyfinder.stats.usage;

import com.samsung.android.app.galaxyfinder.stats.BaseStatsReader;

public class UsageStatsReader extends BaseStatsReader {

    @Override
    protected String getClassName() {
        return "android.app.usage.UsageStats";
    }

    public int getLaunchCount(Object object) {
        Object value = getField(object, "mLaunchCount");
        return value == null ? -1 : (Integer) value;
    }

}
