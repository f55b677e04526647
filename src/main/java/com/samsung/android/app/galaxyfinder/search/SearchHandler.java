/*
 * Runs on the search thread's looper and turns integer message codes into changes to the owning
 * SearchThread's shared state. Code 0 schedules a SearchTask for a query, 1 cancels every pending
 * task, 2 drops the finished current task from the pending list, and 3 tells the listener to
 * cancel once nothing is pending. SearchThread.search posts 1 at the front of the queue before 0,
 * so older work is cleared before the new query is scheduled.
 */
package com.samsung.android.app.galaxyfinder.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.secutil.Log;

import java.util.Iterator;
import java.util.List;

class SearchHandler extends Handler {

    /**
     * Every branch reads or changes this thread's pendingActions, actionCounts, canceled flag,
     * listener or workerHandler.
     */
    final SearchThread owner;

    SearchHandler(SearchThread owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        List repositoryList = null;
        SearchQuery query = null;

        switch (msg.what) {
            case 0: {
                Log.secD(owner.logTag, "MSG_SEARCH_REQUEST");
                query = (SearchQuery)msg.obj;
                if (query == null) {
                    Log.secE(owner.logTag, "qaction has null value");
                } else {
                    repositoryList = owner.getAvailableEngines2(query.getRepository());
                    int delay;
                    if ("query_from_tag_cloud".equals(query.getExtras().getString(
                            "extra_query_from"))) {
                        delay = 500;
                    } else {
                        delay = 50;
                    }
                    // The task enters pendingActions before it is posted, so a cancel that arrives
                    // during the 50 or 500 ms delay can still find it and remove its callback.
                    SearchTask task = new SearchTask(owner, repositoryList, query);
                    owner.pendingActions.add(task);
                    // workerHandler is the SearchHandler created by SearchThread.ensureHandler, so
                    // the task later runs on this same looper.
                    owner.workerHandler.postDelayed(task, delay);
                    Log.secD(owner.logTag, "action id : " + query.getQueryId());
                    Log.secD(owner.logTag, "remained action : " + owner.actionCounts.size());
                }
            }
                break;

            case 1: {
                Log.secD(owner.logTag, "MSG_SEARCH_CANCEL");
                // Queued completion and tag messages belong to the work being cancelled, so they
                // are dropped before the cancel flag is set.
                removeMessages(2);
                removeMessages(3);
                owner.canceled = true;

                if (!owner.pendingActions.isEmpty()) {
                    for (Iterator iter = owner.pendingActions.iterator(); iter.hasNext();) {
                        SearchTask pending = (SearchTask)iter.next();
                        SearchQuery qAction = pending.finish();
                        // finish() hands back the task's query; deleting it from actionCounts
                        // makes SearchThread.onResult log later results for it as a removed action
                        // instead of forwarding them.
                        if (owner.actionCounts.containsKey(qAction)) {
                            owner.actionCounts.remove(qAction);
                            Log.secD(owner.logTag, "action canceled " + qAction.getQueryId());
                        }
                        owner.workerHandler.removeCallbacks(pending);
                    }
                    // The loop only reads through the iterator, so the list is emptied here in one
                    // step.
                    owner.pendingActions.clear();
                }
            }
                break;

            case 2:
                Log.secD(owner.logTag, "MSG_SEARCH_COMPLETED");
                SearchTask task = owner.getCurrentAction();
                if (task == null) {
                } else {
                    if (!owner.pendingActions.isEmpty())
                        owner.pendingActions.remove(task);
                }
                break;

            case 3: {
                Log.secD(owner.logTag, "MSG_SEARCH_TAG_RETRIEVED");

                if (owner.pendingActions.isEmpty()) {
                    if (owner.listener != null) {
                        owner.listener.cancel();
                    }
                }
            }
                break;

            default:
                break;
        }
    }
}
