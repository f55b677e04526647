/*
 * Logs the application's version name for any uncaught exception, then passes the thread and
 * exception on to the application's saved default handler if one is set.
 */
package com.samsung.android.app.galaxyfinder;

import android.util.secutil.Log;

class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    final GalaxyFinderApplication application;

    CrashReportHandler(GalaxyFinderApplication GalaxyFinderApplication1) {
        this.application = GalaxyFinderApplication1;
    }

    @Override
	public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(GalaxyFinderApplication.TAG, (new StringBuilder()).append("SFinder version : ").append(application.getVersionName()).toString());
        // Without a saved handler, handling ends after the log line.
        if (application.defaultExceptionHandler != null) {
            application.defaultExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
