/*
 * Stand-in for the vendor framework's multi-window system service ("multiwindow_facade"), which
 * SMultiWindowManager asks for its running scaled windows and tasks. A host has no such service:
 * getSystemService("multiwindow_facade") gives null, so no facade is ever obtained.
 */
package com.samsung.android.multiwindow;

import java.util.List;

public abstract class MultiWindowFacade {
    public abstract List getRunningScaleWindows();

    public abstract List getRunningTasks(int state, int currentUser);
}
