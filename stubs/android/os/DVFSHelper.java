/*
 * Stand-in for the vendor's DVFSHelper, a lock that raises the CPU clock (and, with
 * CORE_NUM, the number of online cores) while a list scrolls. A host has no such governor, so
 * taking and releasing the lock change nothing.
 */
package android.os;

import android.content.Context;

public class DVFSHelper {
    /** Cores the scroll booster asks for; 0: the device has no core booster. */
    public static final int LIST_SCROLL_BOOSTER_CORE_NUM = 0;

    public DVFSHelper(Context context, String name, int type, long packageToken) {
    }

    public DVFSHelper(Context context, int type, long packageToken) {
    }

    public void addExtraOptionsByDefaultPolicy(String policy) {
    }

    public void addExtraOption(String option, int value) {
    }

    public void acquire() {
    }

    public void release() {
    }
}
