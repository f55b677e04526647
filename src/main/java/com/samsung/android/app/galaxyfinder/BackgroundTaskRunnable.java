/*
 * Executes whatever background task the activity holds when this runs, not when it was posted.
 * Does nothing if that field is null.
 */
package com.samsung.android.app.galaxyfinder;

class BackgroundTaskRunnable implements Runnable {
    final GalaxyFinderActivity activity;

    BackgroundTaskRunnable(GalaxyFinderActivity galaxyfinderactivity) {
        this.activity = galaxyfinderactivity;
    }

    @Override
    public void run() {
        if (activity.backgroundTask != null) {
            activity.backgroundTask.execute();
        }
    }
}
