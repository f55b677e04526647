package com.samsung.android.app.galaxyfinder.stats.usage;

/**
 * Holds the one UsageStatsReader that StatsHelper hands out.
 */
public class UsageStatsReaderProvider {

    private static UsageStatsReader sReader = null;

    public static synchronized UsageStatsReader get() {
        if (sReader == null) {
            sReader = new UsageStatsReader();
        }
        return sReader;
    }
}
