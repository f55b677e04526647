/*
 * Runs one SearchQuery through a list of search engines on behalf of a SearchThread. On run the
 * task removes itself from the manager's task list. For each non-null engine it registers the
 * manager as result listener, lets the engine prepare its actions and starts it, storing the
 * running action total in the manager's actionCounts map under the query. If no engine reports any
 * action, the entry is dropped and the query is finished at once. finish() cancels every engine
 * and hands back the query.
 */
package com.samsung.android.app.galaxyfinder.search;

import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.search.engine.SearchEngine;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.List;

public class SearchTask implements Runnable {
    final SearchThread manager;
    private SearchQuery request = null;
    private List engines = null;

    public SearchTask(SearchThread manager, List engines, SearchQuery query) {
        this.manager = manager;
        this.request = query;
        this.engines = engines;
    }

    @Override
    public void run() {
        manager.removeTask(this);
        if (request != null) {
            Log.i(manager.logTag, "run. " + request.toString());
            if (engines != null) {
                FinderUtils.insertLog(manager.context, request.getQueryKey(), 1);

                //Log feature
                FinderUtils.insertLog(manager.context, "SRCH", 3);
                int actionCount = 0;
                for (SearchEngine engine : (List<SearchEngine>) engines) {
                    if (engine != null) {
                        engine.setListener(manager);
                        // The count accumulates across engines, so each put overwrites the map
                        // entry with the total so far; e.g. engines preparing 2 and then 3 actions
                        // leave 5 stored.
                        actionCount += engine.prepare2(request);
                        manager.actionCounts.put(request, actionCount);
                        Log.secD(manager.logTag, "pending action count : " + actionCount);
                        engine.start();
                    }
                }
                // The final total is recorded as the number of valid results the query expects.
                request.setValidResults(actionCount);
                // With zero actions no engine will report back, so the query is removed and
                // finished here; finishQuery is called only when the manager has a listener.
                if (actionCount <= 0) {
                    manager.actionCounts.remove(request);
                    if (manager.listener != null) {
                        manager.finishQuery(request);
                    }
                    Log.secD(manager.logTag, "ignored action");
                }
            } else {
                Log.secD(manager.logTag, "no available search engines");
            }
        }
    }

    /**
     * Cancels the engines of this task and returns its query, whether or not run() has happened.
     */
    public SearchQuery finish() {
        if (engines != null) {
            for (SearchEngine engine : (List<SearchEngine>) engines) {
                engine.cancel();
            }
        }
        return request;
    }
}
