/*
 * A thread pool for thumbnail work that can drop queued tasks which have not started yet.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailExecutor extends ThreadPoolExecutor {
    private BlockingQueue pendingTasks = new LinkedBlockingQueue();

    public ThumbnailExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * Removes each queued FutureTask that is neither done nor cancelled. Other Runnables stay
     * queued, and tasks already running are not in the queue, so they are untouched. The separate
     * pendingTasks queue is emptied as well.
     */
    public void cancelPending() {
        for (Runnable r : getQueue()) {
            if (r instanceof FutureTask) {
                FutureTask task = (FutureTask) r;
                if (task != null && !task.isDone() && !task.isCancelled()) {
                    remove(task);
                }
            }
        }
        this.pendingTasks.clear();
    }
}
