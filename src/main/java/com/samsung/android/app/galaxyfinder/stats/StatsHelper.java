/*
 * Exposes the UsageStatsReader from UsageStatsReaderProvider through a static method; instances
 * hold no state.
 */
package com.samsung.android.app.galaxyfinder.stats;

import com.samsung.android.app.galaxyfinder.stats.usage.UsageStatsReader;
import com.samsung.android.app.galaxyfinder.stats.usage.UsageStatsReaderProvider;

public class StatsHelper {

    public final static String TAG = StatsHelper.class.getSimpleName();

    public static UsageStatsReader getUsageStatsReader() {
        return UsageStatsReaderProvider.get();
    }

    public StatsHelper() {
    }

}
