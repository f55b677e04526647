/*
 * Runs a background looper that accepts search requests, schedules them through SearchHandler and
 * collects results reported back through onResult. search() creates a SearchQuery, records its id
 * as the latest, and queues a cancel message ahead of the request so earlier pending tasks are
 * dropped first. actionCounts maps each live query to the number of results still expected.
 * onResult forwards results to the listener, discards those from superseded queries, and calls
 * finishQuery when the count reaches zero; finishQuery adds a web search suggestion and posts the
 * completion message. The thread must be started before search can create a handler.
 */
package com.samsung.android.app.galaxyfinder.search;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.SearchableManager;
import com.samsung.android.app.galaxyfinder.search.web.SearchEngine;
import com.samsung.android.app.galaxyfinder.search.engine.ProviderSearchEngine;
import com.samsung.android.app.galaxyfinder.search.engine.ResultCallback;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SearchThread extends HandlerThread implements ResultCallback {

    /** thread handler to handle message */
    public Handler workerHandler = null;

    public Handler uiHandler = null;

    /**
     * cancel assigns this to currentActionId, so onResult treats any query id below it as
     * outdated.
     */
    private int maxId = Integer.MAX_VALUE;
    private HandlerThread thread = null;
    private SearchTask currentAction = null;
    /**
     * Holds tasks that SearchHandler has posted and that have not yet been cancelled or completed;
     * removeTask moves a starting task out of it.
     */
    List pendingActions = null;
    /**
     * Keyed by SearchQuery, each entry holds an Integer count of the results still awaited; a
     * missing key makes onResult ignore that query.
     */
    ConcurrentHashMap actionCounts = null;
    final String logTag = SearchThread.class.getSimpleName();
    SearchListener listener;
    Context context;
    private boolean asyncLoader = false;
    /**
     * Holds the id of the newest query from search: -1 before any search, and Integer.MAX_VALUE
     * after cancel.
     */
    private int currentActionId = -1;

    /**
     * The column order matches the single row that buildSuggestion adds: title, icon, intent
     * action, intent data.
     */
    private static final String[] suggestColumns = new String[] {
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
    };

    private final int statusIdle = 0;
    private final int statusSearching = 1;
    private final int statusDone = 2;
    private final int statusCanceled = 3;
    final String locationKey = "location";
    final String peopleKey = "people";
    final String sceneKey = "scenetype";
    final String userdefKey = "userdef";
    final String keyValueSeparator = "=";
    final String listSeparator = ",";

    /**
     * cancel and finishQuery set this flag, and forwarding a result to the listener clears it.
     */
    boolean canceled = false;

    public SearchThread(String name, Context context) {
        super(name);
        this.context = context;
        init();
    }

    private void init() {
        pendingActions = new ArrayList();
        actionCounts = new ConcurrentHashMap();
        // When this resource flag is false, onResult forwards results only for the latest query
        // id.
        asyncLoader = context.getResources().getBoolean(R.bool.use_async_tag_loader);
    }

    private boolean ensureHandler() {
        if (workerHandler == null) {
            // HandlerThread.getLooper returns null while the thread is not alive, so no handler
            // exists until start() has been called.
            if (getLooper() != null) {
                workerHandler = new SearchHandler(this, getLooper());
            }
        }
        return workerHandler != null ? true : false;
    }

    public int search(Bundle data) {
        Log.secD(logTag, "request search");
        int id = -1;
        startTime = System.currentTimeMillis();
        // Without a handler nothing is queued and -1 is returned; a null Bundle also returns -1.
        if (ensureHandler()) {
            if (data != null) {
                SearchQuery query = new SearchQuery(data, 0);

                id = query.getQueryId();

                // remove all undone message from message queue before just
                // send cancel message
                workerHandler.sendMessageAtFrontOfQueue(workerHandler.obtainMessage(1));
                // The latest id is recorded before the request is queued, so from now on onResult
                // drops results that still arrive for earlier queries.
                currentActionId = query.getQueryId();
                workerHandler.obtainMessage(0, query).sendToTarget();
                Log.secD(logTag, "created query action (id : " + query.getQueryId()
                        + ", key : " + query.getQueryKey() + ")");
            }
        } else {
            Log.secD(logTag, "handler is not prepared yet");
        }
        return id;
    }

    public void cancel() {
        canceled = true;
        Log.secD(logTag, "requestCancel");
        Log.secD(logTag, "lastest action (id : " + currentActionId + ")");
        // Any id below Integer.MAX_VALUE now counts as outdated, so onResult discards results for
        // every earlier query until search records a new id.
        currentActionId = maxId;

        // remove all task from message loop
        workerHandler.sendMessageAtFrontOfQueue(workerHandler.obtainMessage(1));
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    private void setCurrentAction(SearchTask action) {
        currentAction = action;
    }

    /**
     * A task that starts running leaves the pending list and becomes the current action.
     */
    void removeTask(SearchTask task) {
        pendingActions.remove(task);
        setCurrentAction(task);
    }

    final SearchTask getCurrentAction() {
        return currentAction;
    }

    /**
     * dispatch result to listener
     */
    @Override
    public void onResult(SearchQuery query, Object result) {
        if (query == null) {
            Log.secE(logTag, "qaction is null");
        } else {
            Log.secD(logTag, "receive response (id : " + query.getQueryId() + ", key : "
                    + query.getQueryKey() + ")");
            if (actionCounts.containsKey(query)) {
                // Example: if search issued id 7 and then id 8, a late result for 7 lands here and
                // its count entry is discarded.
                if (currentActionId >= 0 && query.getQueryId() < currentActionId) {
                    Log.secD(logTag, "ignored (lastest id : " + currentActionId);
                    actionCounts.remove(query);
                } else {
                    if (listener != null && result != null) {
                        canceled = false;
                        // Synchronous loading forwards results only for the current query; with
                        // the async loader, results for any live query are passed on.
                        if (!asyncLoader) {
                            SuggestCursorParser cursor = (SuggestCursorParser) result;
                            if (currentActionId == query.getQueryId()) {
                                listener.query(result, query);
                            }
                        } else {
                            listener.query(result, query);
                        }
                    }
                    // Example: with a count of 2, the first result stores 1 and the second reaches
                    // 0, which ends the query.
                    int remained = ((Integer)actionCounts.get(query)).intValue();
                    remained--;
                    if (remained == 0) {
                        actionCounts.remove(query);
                        Log.secD(logTag, "all actions are removed");
                        finishQuery(query);

                        // Elapsed time is measured from the last call to search, not from when
                        // this query was created.
                        long td = System.currentTimeMillis() - startTime;
                        Log.i(logTag,
                                "[PERFORMANCE] TOTAL APPS search TIMEINFO(QueryTime) is [" + td
                                        + " ms]");
                        if (FinderUtils.isActive()) {
                            Toast.makeText(context,
                                    "Search Completed. \n" + "Search time is [" + td + " ms]",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        actionCounts.put(query, remained);
                    }
                }
            } else {
                Log.secD(logTag, "removed action");
            }
        }
    }

    void finishQuery(SearchQuery query) {
        // add search engine ( web search )
        Object finalCursor = buildSuggestion(query);

        // The web suggestion and listener.start() go only to the query that is still the latest.
        if (finalCursor != null && currentActionId == query.getQueryId()) {
            listener.query(finalCursor, query);
        }
        // Message 2 makes SearchHandler drop the current task from pendingActions.
        workerHandler.obtainMessage(2).sendToTarget();
        if (currentActionId == query.getQueryId()) {
            listener.start();
        }
        canceled = true;
    }

    List getAvailableEngines2(String from) {
        // The repository name is only logged; each call returns a new list holding one
        // ProviderSearchEngine.
        List engines = new ArrayList();
        Log.secD(logTag, "getAvailableEngines() repository : " + from);
        engines.add(new ProviderSearchEngine());
        return engines;
    }

    private long startTime = 0;

    @Override
    public boolean quit() {
        return super.quit();
    }

    private Object buildSuggestion(SearchQuery query) {
        SuggestCursorParser cursor = null;
        SearchEngine browser = FinderUtils.getSearchEngine(context);
        if (query == null || browser == null) {
            return cursor;
        }
        String key = query.getQueryKey();
        // Uri.encode escapes the key so it can be appended to the engine's URI prefix.
        if (key != null)
            key = Uri.encode(key);

        // Reload requests and queries without a key get no web suggestion while a listener is set
        // and the query has extras.
        if (listener != null && query != null && query.getExtras() != null) {
            if ("query_from_reload".equals(query.getQueryFrom()) || query.getQueryKey() == null) {
                return cursor;
            }
        }

        MatrixCursor matrixCursor = new MatrixCursor(suggestColumns);
        try {
            String label = browser.getTitle();
            String pkg = browser.getPackageName();
            if (!TextUtils.isEmpty(label)
                    && SearchableManager.getInstance().isSearchablePackage(pkg)) {
                // The intent data is the prefix plus the encoded key, followed by the suffix when
                // there is one; with prefix P, key "a b" and suffix S it becomes Pa%20bS.
                matrixCursor.addRow(new String[] {
                        browser.getTitle(), browser.getIcon(), Intent.ACTION_VIEW,
                        (browser.getUriSuffix() == null) ? browser.getUriPrefix() + key
                                : browser.getUriPrefix() + key + browser.getUriSuffix()
                });
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            if (matrixCursor != null) {
                try {
                    // An empty cursor leaves the result null; this happens when the title is
                    // blank, the package is not searchable, or the row could not be built.
                    if (matrixCursor.getCount() > 0) {
                        cursor = new SuggestCursorParser(context);
                        cursor.setTitle(query.getQueryKey());
                        cursor.setClassName(context.getResources().getString(R.string.search_web));
                        cursor.setPackageName(context.getPackageName());
                        ComponentName finderCN = new ComponentName(context.getPackageName(),
                                "GalaxyFinderActivity");
                        cursor.setComponent(finderCN);
                        cursor.setSuggestTemplate("suggest_template_web_link");
                        cursor.loadCursor(matrixCursor);
                    }
                } catch (Resources.NotFoundException e) {
                    Log.secE(logTag, "resource not found exception");
                    // A missing resource while building the parser also yields null, and the
                    // MatrixCursor is closed in every case.
                    cursor = null;
                } finally {
                    matrixCursor.close();
                }
            }
        }

        return cursor;
    }

}
