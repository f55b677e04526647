/*
 * Runs searches on a dedicated handler thread and reports their results to a SearchStateCallback.
 * requestSearch wraps a request bundle in a QueryAction, first cancels all pending work, then
 * posts a delayed QueryRunnable that starts each search engine and records in mActionTable how
 * many responses that action still expects. Engine responses arrive in onReceiveSearchrResponse,
 * which counts them down, attaches tags read from the tag provider to each result item, and
 * forwards results only for the newest action id. When the count reaches zero, it either adds a
 * web-link fallback category built from the CP list or prunes tagging rows after an empty
 * single-tag search, then signals completion. The thread must be started before requestSearch,
 * because the query handler is created lazily on this thread's looper; a second handler thread for
 * tag loading is started in the constructor and stopped by quit().
 */
package com.samsung.android.app.galaxyfinder.search;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.Constants;
import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.cp.CPDomParser;
import com.samsung.android.app.galaxyfinder.cp.CPFileLoad;
import com.samsung.android.app.galaxyfinder.cp.CPISO;
import com.samsung.android.app.galaxyfinder.cp.cpdata.CPData;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.search.engine.AbstractSearchEngine;
import com.samsung.android.app.galaxyfinder.search.engine.SearchEnginePhone;
import com.samsung.android.app.galaxyfinder.tag.db.TagDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SearchController extends HandlerThread implements AbstractSearchEngine.ISearchEngineStateListener {
    /**
     * Column set of the MatrixCursor built by makeDefaultSearchResult; every row holds a display
     * name, an icon URI, the VIEW action and the target URL, in that order.
     */
    private static final String[] COLUMNS = {"suggest_text_1", "suggest_icon_1", "suggest_intent_action",
            "suggest_intent_data"};
    /**
     * Milliseconds each QueryRunnable waits after being posted, so a request that quickly follows
     * another cancels it before any engine has started.
     */
    private int DELAY_TIME_FOR_QUERY;
    /**
     * Stored in mLastQueryId by requestCancel; no int id can exceed it, so every response that
     * arrives later fails the freshness check and is dropped.
     */
    private int ACTION_ID_CANCELED;
    private SearchStateCallback mListener;
    private Context mContext;
    private HandlerThread mTagLoaderThread;
    public Handler mQueryHandler;
    public Handler mTagLoaderHandler;
    /**
     * Set by QueryRunnable.run to the runnable that ran last; the completion message removes
     * exactly this runnable from mRunnableList.
     */
    private QueryRunnable mCurrentRunnable;
    /**
     * Runnables that have been posted and not yet completed or cancelled; the list is read and
     * changed only from code running on the query handler's thread.
     */
    private List<QueryRunnable> mRunnableList;
    /**
     * Maps each started action to the number of engine responses still outstanding. An entry is
     * removed when its count reaches zero, when it is cancelled, or when a response shows it is
     * stale.
     */
    private ConcurrentHashMap<QueryAction, Integer> mActionTable;
    private final String TAG;
    /**
     * Id of the newest request: -1 before any request, ACTION_ID_CANCELED after a cancel. Results
     * and completion reach the listener only when an action's id equals this value.
     */
    private int mLastQueryId;
    /**
     * Message codes; the query handler's switch tests the same values as the literals 0 to 3.
     */
    private final int MSG_SEARCH_REQUEST;
    private final int MSG_SEARCH_CANCEL;
    private final int MSG_SEARCH_COMPLETED;
    private final int MSG_SEARCH_TAG_RETRIEVED;
    private List<CPData> mCPDataList;
    /**
     * Set when any response for the current action has items; an empty single-tag search uses it
     * to decide whether to prune tags.
     */
    private boolean bExistSearchResult;
    /**
     * Polled inside the tag retrieval loop. A new response clears it, and a cancel or a completed
     * action sets it.
     */
    private boolean bStopTagRetrieve;
    private final int onlyOneTagSelected;
    private final int TAG_TYPE;
    private final int TAG_VALUE;
    final String LOCATION;
    final String PEOPLE;
    final String WEATHER;
    final String USERDEF;
    final String TAGDELIMITER;
    final String TAGDELIMITER_SUB;

    /**
     * Leaves mContext null, yet init still passes mContext to CPISO and CPDomParser while loading
     * the CP list.
     */
    public SearchController(String name) {
        super(name);
        this.DELAY_TIME_FOR_QUERY = 400;
        this.ACTION_ID_CANCELED = Integer.MAX_VALUE;
        this.mTagLoaderThread = null;
        this.mQueryHandler = null;
        this.mTagLoaderHandler = null;
        this.mCurrentRunnable = null;
        this.mRunnableList = null;
        this.mActionTable = null;
        this.TAG = SearchController.class.getSimpleName();
        this.mLastQueryId = -1;
        this.MSG_SEARCH_REQUEST = 0;
        this.MSG_SEARCH_CANCEL = 1;
        this.MSG_SEARCH_COMPLETED = 2;
        this.MSG_SEARCH_TAG_RETRIEVED = 3;
        this.mCPDataList = null;
        this.bExistSearchResult = false;
        this.bStopTagRetrieve = false;
        this.onlyOneTagSelected = 1;
        this.TAG_TYPE = 0;
        this.TAG_VALUE = 1;
        this.LOCATION = "location";
        this.PEOPLE = "people";
        this.WEATHER = "weather";
        this.USERDEF = "userdef";
        this.TAGDELIMITER = "=";
        this.TAGDELIMITER_SUB = ",";
        init();
    }

    /**
     * mContext is assigned before init(), because initSearchCPList reads it.
     */
    public SearchController(String name, Context context) {
        super(name);
        this.DELAY_TIME_FOR_QUERY = 400;
        this.ACTION_ID_CANCELED = Integer.MAX_VALUE;
        this.mTagLoaderThread = null;
        this.mQueryHandler = null;
        this.mTagLoaderHandler = null;
        this.mCurrentRunnable = null;
        this.mRunnableList = null;
        this.mActionTable = null;
        this.TAG = SearchController.class.getSimpleName();
        this.mLastQueryId = -1;
        this.MSG_SEARCH_REQUEST = 0;
        this.MSG_SEARCH_CANCEL = 1;
        this.MSG_SEARCH_COMPLETED = 2;
        this.MSG_SEARCH_TAG_RETRIEVED = 3;
        this.mCPDataList = null;
        this.bExistSearchResult = false;
        this.bStopTagRetrieve = false;
        this.onlyOneTagSelected = 1;
        this.TAG_TYPE = 0;
        this.TAG_VALUE = 1;
        this.LOCATION = "location";
        this.PEOPLE = "people";
        this.WEATHER = "weather";
        this.USERDEF = "userdef";
        this.TAGDELIMITER = "=";
        this.TAGDELIMITER_SUB = ",";
        this.mContext = context;
        init();
    }

    /**
     * The collections are created before anything else can use them. The tag loader thread starts
     * here, before this controller's own thread has been started.
     */
    private void init() {
        this.mRunnableList = new ArrayList();
        this.mActionTable = new ConcurrentHashMap();
        prepareTagLoaderThread();
        initSearchCPList();
    }

    /**
     * Loads the CP entries for the device's current ISO code; makeDefaultSearchResult turns these
     * entries into fallback web links and handles a null or empty list.
     */
    private void initSearchCPList() {
        String mCurrentISO = CPISO.getCurrentISO(this.mContext);
        this.mCPDataList = new ArrayList();
        this.mCPDataList = CPDomParser.getCPData(this.mContext, mCurrentISO);
    }

    /**
     * HandlerThread.getLooper returns null until the thread has been started, so this returns
     * false and requestSearch does nothing before start(). Once created, the handler is reused.
     */
    private boolean ensureHandler() {
        if (this.mQueryHandler == null && getLooper() != null) {
            this.mQueryHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // A new request: the action is paired with its engines, tracked in
                        // mRunnableList and posted with DELAY_TIME_FOR_QUERY, so nothing runs
                        // until the delay has passed.
                        case 0:
                            Log.secD(SearchController.this.TAG, "MSG_SEARCH_REQUEST");
                            QueryAction qaction = (QueryAction) msg.obj;
                            if (qaction != null) {
                                SearchController.QueryRunnable r = SearchController.this.new QueryRunnable(SearchController.this.getAvailableEngines(qaction.getFrom()), qaction);
                                SearchController.this.mRunnableList.add(r);
                                SearchController.this.mQueryHandler.postDelayed(r, (long) SearchController.this.DELAY_TIME_FOR_QUERY);
                                Log.secD(SearchController.this.TAG, "action id : " + qaction.getId());
                                Log.secD(SearchController.this.TAG, "remained action : " + SearchController.this.mActionTable.size());
                                return;
                            } else {
                                Log.secE(SearchController.this.TAG, "qaction has null value");
                                return;
                            }
                        // A cancel drops queued completion and tag-retrieved messages, stops tag
                        // retrieval and clears the tag loader's queue. It then cancels every
                        // pending runnable's engines and removes their actions from mActionTable,
                        // so late responses from those actions take the "has been removed" path.
                        case 1:
                            Log.secD(SearchController.this.TAG, "MSG_SEARCH_CANCEL");
                            removeMessages(2);
                            removeMessages(3);
                            SearchController.this.bStopTagRetrieve = true;
                            SearchController.this.cancelTagLoaderThread();
                            if (!SearchController.this.mRunnableList.isEmpty()) {
                                for (SearchController.QueryRunnable r2 : SearchController.this.mRunnableList) {
                                    QueryAction qaction2 = r2.cancel();
                                    if (SearchController.this.mActionTable.containsKey(qaction2)) {
                                        SearchController.this.mActionTable.remove(qaction2);
                                        Log.secD(SearchController.this.TAG, "action canceled " + qaction2.getId());
                                    }
                                    SearchController.this.mQueryHandler.removeCallbacks(r2);
                                }
                                SearchController.this.mRunnableList.clear();
                                return;
                            }
                            return;
                        // Removes only the runnable recorded by the last run(); the other entries
                        // stay until a cancel clears them.
                        case 2:
                            Log.secD(SearchController.this.TAG, "MSG_SEARCH_COMPLETED");
                            SearchController.QueryRunnable r3 = SearchController.this.getCurrentRunnable();
                            if (r3 != null && !SearchController.this.mRunnableList.isEmpty()) {
                                SearchController.this.mRunnableList.remove(r3);
                                return;
                            }
                            return;
                        // Forwarded only when no query runnable is pending, so a tag notice is
                        // never reported while a newer search is still waiting to run.
                        case 3:
                            Log.secD(SearchController.this.TAG, "MSG_SEARCH_TAG_RETRIEVED");
                            if (SearchController.this.mRunnableList.isEmpty() && SearchController.this.mListener != null) {
                                SearchController.this.mListener.onSearchTagRetrieved();
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            };
        }
        if (this.mQueryHandler != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the new action's id, or -1 when the bundle is null or the handler is not ready. The
     * cancel is queued at the front, so it runs before this request's message and before any
     * request still queued, which it clears; the new request is added only after that.
     * mLastQueryId is updated at once, so responses from older actions become stale even before
     * the cancel is handled.
     */
    public int requestSearch(Bundle qbundle) {
        int ret = -1;
        Log.secD(this.TAG, "request search");
        if (ensureHandler()) {
            if (qbundle != null) {
                QueryAction qaction = new QueryAction(qbundle, 0);
                ret = qaction.getId();
                this.mQueryHandler.sendMessageAtFrontOfQueue(this.mQueryHandler.obtainMessage(1));
                this.mLastQueryId = qaction.getId();
                this.mQueryHandler.obtainMessage(0, qaction).sendToTarget();
                Log.secD(this.TAG, "action key : " + qaction.getKey() + ", action id : " + qaction.getId());
            }
        } else {
            Log.secD(this.TAG, "handler is not prepared yet");
        }
        return ret;
    }

    /**
     * Setting mLastQueryId to ACTION_ID_CANCELED makes every outstanding response fail the id
     * check in onReceiveSearchrResponse, so none of them reaches the listener afterwards.
     */
    public void requestCancel() {
        this.bExistSearchResult = false;
        this.bStopTagRetrieve = true;
        Log.secD(this.TAG, "requestCancel");
        Log.secD(this.TAG, "last action id : " + this.mLastQueryId);
        this.mLastQueryId = this.ACTION_ID_CANCELED;
        if (ensureHandler()) {
            this.mQueryHandler.sendMessageAtFrontOfQueue(this.mQueryHandler.obtainMessage(1));
        }
    }

    public void setListener(SearchStateCallback listener) {
        this.mListener = listener;
    }

    /**
     * Blocks until the new thread's looper exists, so mTagLoaderHandler is usable when this
     * returns.
     */
    private void prepareTagLoaderThread() {
        this.mTagLoaderThread = new HandlerThread("TagLoaderThread");
        this.mTagLoaderThread.start();
        this.mTagLoaderHandler = new Handler(this.mTagLoaderThread.getLooper());
    }

    /**
     * A null token removes every queued callback and message; work that is already running is not
     * stopped.
     */
    private void cancelTagLoaderThread() {
        if (this.mTagLoaderHandler != null) {
            this.mTagLoaderHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Setting the field to null makes a second call do nothing.
     */
    private void stopTagLoaderThread() {
        if (this.mTagLoaderThread != null) {
            this.mTagLoaderThread.quit();
            this.mTagLoaderThread = null;
        }
    }

    private void setCurrentRunnable(QueryRunnable r) {
        this.mCurrentRunnable = r;
    }

    private QueryRunnable getCurrentRunnable() {
        return this.mCurrentRunnable;
    }

    /**
     * Ignores from and always builds one new SearchEnginePhone, so each runnable owns its own
     * engine, and cancelling one runnable does not reach another runnable's engine.
     */
    private List<AbstractSearchEngine> getAvailableEngines(String from) {
        List<AbstractSearchEngine> engines = new ArrayList<>();
        engines.add(new SearchEnginePhone());
        return engines;
    }

    @Override
    public void onReceiveSearchrResponse(QueryAction qaction, Object result) {
        Log.secD(this.TAG, "onReceiveSearchResponse. (action key : " + qaction.getKey() + ", action id : " + qaction.getId() + ")");
        if (this.mActionTable.containsKey(qaction)) {
            if (this.mLastQueryId < 0 || qaction.getId() >= this.mLastQueryId) {
                int count = this.mActionTable.get(qaction).intValue() - 1;
                this.mActionTable.put(qaction, Integer.valueOf(count));
                if (this.mListener != null && result != null) {
                    Log.secD(this.TAG, "call a onSearchResultUpdated method to transfer the result object");
                    this.bStopTagRetrieve = false;
                    long BeforeTagRetrived = System.currentTimeMillis();
                    Log.secD(this.TAG, "TIMEINFO before (tag retrived) - " + BeforeTagRetrived);
                    // The result is cast to SuggestionCategoryInfo, and tags are attached on the
                    // calling thread before the listener is called, so the listener receives items
                    // that already carry their tags.
                    SuggestionCategoryInfo info = (SuggestionCategoryInfo) result;
                    if (info.getItems().size() > 0) {
                        this.bExistSearchResult = true;
                    }
                    retrieveTagsFromTagService(info);
                    Log.secD(this.TAG, "TIMEINFO after (tag retrived) - " + (System.currentTimeMillis() - BeforeTagRetrived));
                    if (this.mLastQueryId == qaction.getId()) {
                        this.mListener.onSearchResultUpdated(result, qaction.getFrom());
                    }
                }
                // The last expected response: the entry is dropped first, so any later response
                // for the same action is ignored.
                if (count == 0) {
                    this.mActionTable.remove(qaction);
                    Log.secD(this.TAG, "action removed (received all responses, action key");
                    if (this.mListener != null) {
                        Log.secD(this.TAG, "send a message to indicate search completion via listener");
                        Object defaultResult = makeDefaultSearchResult(qaction);
                        if (defaultResult != null) {
                            if (this.mLastQueryId == qaction.getId()) {
                                this.mListener.onSearchResultUpdated(defaultResult, qaction.getFrom());
                            }
                        } else if (!this.bExistSearchResult && qaction.getTimeSpan() == null && qaction.getTags() != null && qaction.getTags().size() == 1) {
                            // A single-tag search without results: the tag may point to stale records
                            String[] tags = decodeTagQuery((String) qaction.getTags().get(0));
                            // tags[0] is the tag type ordinal as a string and tags[1] is the first
                            // value; the cleanup runs in the background and does not delay
                            // completion.
                            removeInvalidTag(tags[0], tags[1], qaction.getTargets());
                        }
                        // The completion message removes the current runnable from mRunnableList
                        // on the query thread.
                        this.mQueryHandler.obtainMessage(2).sendToTarget();
                        if (this.mLastQueryId == qaction.getId()) {
                            this.mListener.onSearchCompleted();
                        }
                        // Reset so that the next action starts with no results seen and tag
                        // retrieval stopped until its first response.
                        this.bExistSearchResult = false;
                        this.bStopTagRetrieve = true;
                        return;
                    }
                    return;
                }
                return;
            }
            Log.secD(this.TAG, "there are exist a request for a new search");
            Log.secD(this.TAG, "hence, this action will be removed from action table and be ignored");
            this.mActionTable.remove(qaction);
            return;
        }
        Log.secD(this.TAG, "this action has been removed");
    }

    /**
     * The lock is held only while the task is created and started; the queries run later on an
     * AsyncTask thread. With no targets, the tag-only packages from the application are used. For
     * packages p1 and p2, type 1 and tag x, the selection becomes "appname in (?,?) AND type=1 AND
     * data=?" with arguments p1, p2 and x. The type is written into the text, not passed as an
     * argument.
     */
    private synchronized void removeInvalidTag(final String type, final String tag, final ArrayList<String> targets) {
        new AsyncTask<Void, Void, Void>() {
            ArrayList<String> checkedTagPackageList = null;

            @Override
            protected Void doInBackground(Void... arg0) {
                Uri TAG_URI = Uri.withAppendedPath(TagDb.Tags.CONTENT_URI, "apptag");
                ContentResolver resolver = SearchController.this.mContext.getContentResolver();
                if (targets == null || targets.size() <= 0) {
                    this.checkedTagPackageList = GalaxyFinderApplication.getInstance().getTagOnlyPackageName(true);
                } else {
                    this.checkedTagPackageList = targets;
                }
                if (tag == null || this.checkedTagPackageList == null || this.checkedTagPackageList.size() <= 0) {
                    Log.secE(SearchController.this.TAG, "removeInvalidTag is null");
                    return null;
                }
                StringBuilder selection = new StringBuilder();
                List<String> selectionArgs = new ArrayList<>();
                selection.append("appname in (");
                boolean isFirst = true;
                for (String pkg : this.checkedTagPackageList) {
                    if (!isFirst) {
                        selection.append(',');
                    }
                    isFirst = false;
                    selection.append('?');
                    selectionArgs.add(pkg);
                }
                selection.append(')');
                selection.append(" AND ").append("type").append("=").append(type).append(" AND ").append("data").append("=?");
                selectionArgs.add(tag);
                Cursor cursor = null;
                try {
                    try {
                        cursor = resolver.query(TAG_URI, null, selection.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null);
                        // Every matching tagging row is handed over for deletion;
                        // checkInconsitentRecord accepts a null cursor.
                        SearchController.this.checkInconsitentRecord(cursor);
                        if (cursor == null) {
                            return null;
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                        if (cursor == null) {
                            return null;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        if (cursor == null) {
                            return null;
                        }
                    }
                    cursor.close();
                    return null;
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                Log.secI(SearchController.this.TAG, "removeInvalidTag is finished");
            }
        }.execute(new Void[0]);
    }

    /**
     * For each row whose five columns are all non-null, the tagging row is deleted first, so the
     * later reference counts no longer include it. A failed delete skips that row's orphan checks.
     * Deletes of content rows, tag rows and full-text rows that are no longer referenced are
     * collected and applied together in one batch.
     */
    private synchronized void checkInconsitentRecord(Cursor cursor) {
        ContentResolver resolver = this.mContext.getContentResolver();
        ArrayList<ContentProviderOperation> operationlist = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                String content_id = cursor.getString(cursor.getColumnIndex("content_id"));
                String tag_id = cursor.getString(cursor.getColumnIndex("tag_id"));
                String tag_type = cursor.getString(cursor.getColumnIndex("type"));
                String rawdata = cursor.getString(cursor.getColumnIndex("rawdata"));
                if (_id == null || content_id == null || tag_id == null || tag_type == null || rawdata == null) {
                    Log.secE(this.TAG, "checkInconsitentRecord() : value is wrong");
                } else {
                    try {
                        resolver.delete(TagDb.Tagging.CONTENT_URI, "_id=" + _id, null);
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Drop content and tag rows that no tagging references any more
                    if (!checkValidRecord("content_id", content_id)) {
                        operationlist.add(ContentProviderOperation.newDelete(TagDb.Contents.CONTENT_URI).withSelection("_id=" + content_id, null).build());
                    }
                    if (!checkValidRecord("tag_id", tag_id)) {
                        operationlist.add(ContentProviderOperation.newDelete(TagDb.Tags.CONTENT_URI).withSelection("_id=" + tag_id, null).build());
                        // The full-text row is matched by type and rawdata, with rawdata passed as
                        // a selection argument.
                        operationlist.add(ContentProviderOperation.newDelete(TagDb.TagsFts.CONTENT_URI).withSelection("type=" + tag_type + " AND rawdata= ?", new String[]{rawdata}).build());
                    }
                }
            }
            if (operationlist.size() > 0) {
                try {
                    // Runs only when there is something to delete. A failure is printed and
                    // ignored, and the tagging deletes already made stay in place.
                    resolver.applyBatch("com.samsung.android.app.galaxyfinder.tag", operationlist);
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                } catch (OperationApplicationException e3) {
                    e3.printStackTrace();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Queries the tagcount path with the selection "type=id" and treats the first column of the
     * first row as a count. For example, content_id 12 with a count of 0 returns false, and the
     * caller deletes that content row. Null arguments or a failed query also return false.
     */
    private synchronized boolean checkValidRecord(String type, String id) {
        boolean isValid = false;
        Uri TAG_URI = Uri.withAppendedPath(TagDb.Tags.CONTENT_URI, "tagcount");
        ContentResolver resolver = this.mContext.getContentResolver();
        Cursor cursor = null;
        if (type != null && id != null) {
            try {
                try {
                    cursor = resolver.query(TAG_URI, null, type + "=" + id, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        if (cursor.getInt(0) > 0) {
                            isValid = true;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return isValid;
    }

    /**
     * Splits at "=" and keeps the text before the first "," of the value. For example,
     * "people=a,b" gives the PEOPLE ordinal and "a", and "foo=bar" gives the USERDEF ordinal and
     * "bar". Input without "=" returns an array holding two nulls; null input returns null.
     */
    private String[] decodeTagQuery(String tagSearchValue) {
        String[] ret;
        if (tagSearchValue == null) {
            ret = null;
        } else {
            ret = new String[2];
            try {
                String[] queryPairs = tagSearchValue.split("=");
                if (queryPairs == null || queryPairs.length < 2) {
                    return ret;
                }
                ret[1] = queryPairs[1];
                if (queryPairs[1] != null && queryPairs[1].contains(",")) {
                    String[] tempStrings = queryPairs[1].split(",");
                    ret[1] = tempStrings[0];
                }
                if ("location".equals(queryPairs[0])) {
                    ret[0] = String.valueOf(Constants.TagType.LOCATION.ordinal());
                } else if ("people".equals(queryPairs[0])) {
                    ret[0] = String.valueOf(Constants.TagType.PEOPLE.ordinal());
                } else if ("weather".equals(queryPairs[0])) {
                    ret[0] = String.valueOf(Constants.TagType.WEATHER.ordinal());
                } else {
                    ret[0] = String.valueOf(Constants.TagType.USERDEF.ordinal());
                }
                Log.secD(this.TAG, "decodeTagQuery() : tagType = " + ret[0] + " tagVale = " + ret[1]);
                return ret;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return ret;
            } catch (Exception e2) {
                e2.printStackTrace();
                return ret;
            }
        }
        return ret;
    }

    /**
     * Returns null when there is no query, when the request comes from a reload, or when the key
     * is null. Otherwise it builds one row per CP entry that has a name, with URL = url + key +
     * params; for example, url U, key cat and params P give "UcatP". Icons that are already
     * android.resource URIs are kept, and others are resolved by CPFileLoad. With an empty CP
     * list, a single built-in row is added only when C_CHINA is set.
     */
    private Object makeDefaultSearchResult(QueryAction qaction) {
        if (qaction == null || qaction.getQuery() == null) {
            return null;
        }
        if ("query_from_reload".equals(qaction.getFrom()) || qaction.getKey() == null) {
            return null;
        }
        Object data = null;
        String query = qaction.getKey();
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        try {
            if (this.mCPDataList == null || this.mCPDataList.isEmpty()) {
                if (Constants.C_CHINA) {
                    cursor.addRow(new String[]{this.mContext.getResources().getString(2131361922), "android.resource://" + this.mContext.getPackageName() + "/" + Integer.toString(2130837772), "android.intent.action.VIEW", "http://www.baidu.com/s?wd=" + query});
                }
            } else {
                for (CPData cp : this.mCPDataList) {
                    if (!TextUtils.isEmpty(cp.getName())) {
                        String name = cp.getName();
                        String url = null;
                        String icuri = null;
                        if (cp.getParams() == null) {
                            url = cp.getUrl() + query;
                        } else {
                            url = cp.getUrl() + query + cp.getParams();
                        }
                        if (cp.getIcon() != null) {
                            if (cp.getIcon().startsWith("android.resource")) {
                                icuri = cp.getIcon();
                            } else {
                                icuri = CPFileLoad.getIconURI(cp.getIcon());
                            }
                        }
                        cursor.addRow(new String[]{name, icuri, "android.intent.action.VIEW", url});
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        SuggestionCategoryInfo info = new SuggestionCategoryInfo(this.mContext);
                        info.setQuery(qaction.getKey());
                        info.setCategoryName(this.mContext.getResources().getString(2131361940));
                        info.setPackageName(this.mContext.getPackageName());
                        info.setSearchActivity(new ComponentName(this.mContext.getPackageName(), "GalaxyFinderActivity"));
                        info.setTemplateStyle("suggest_template_web_link");
                        info.setData(cursor);
                    }
                } catch (Resources.NotFoundException e3) {
                    Log.secE(this.TAG, "resource not found exception");
                } finally {
                    cursor.close();
                }
            }
            throw th;
        }
        // Rows added before an IllegalArgumentException or NotFoundException are still used. A
        // category with the web-link template is returned only when at least one row exists;
        // otherwise the result is null.
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    SuggestionCategoryInfo info2 = new SuggestionCategoryInfo(this.mContext);
                    info2.setQuery(qaction.getKey());
                    info2.setCategoryName(this.mContext.getResources().getString(2131361940));
                    info2.setPackageName(this.mContext.getPackageName());
                    info2.setSearchActivity(new ComponentName(this.mContext.getPackageName(), "GalaxyFinderActivity"));
                    info2.setTemplateStyle("suggest_template_web_link");
                    info2.setData(cursor);
                    data = info2;
                }
            } catch (Resources.NotFoundException e4) {
                Log.secE(this.TAG, "resource not found exception");
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Applies only to categories that support tag search and have a package name. Each item with a
     * suggestion URI is looked up by appname and contenturi, and every non-empty data value is
     * added with its type and rawdata. Returns true if any tag was added.
     */
    private boolean retrieveTagsFromTagService(SuggestionCategoryInfo category) {
        Uri TAG_URI = Uri.withAppendedPath(TagDb.Tags.CONTENT_URI, "mytag");
        ContentResolver resolver = this.mContext.getContentResolver();
        boolean bRet = false;
        if (category.supportTagSearch()) {
            ArrayList<SuggestionItemInfo> items = category.getItems();
            String pkgName = category.getPackageName();
            if (pkgName != null) {
                StringBuilder selection = new StringBuilder();
                selection.append("appname=").append('?').append(" and ").append("contenturi").append("= ?");
                String selection2 = selection.toString();
                if (!(items == null || items.isEmpty())) {
                    for (SuggestionItemInfo item : items) {
                        if (item.getSuggestionUri() != null) {
                            Cursor cursor = resolver.query(TAG_URI, null, selection2, new String[]{pkgName, item.getSuggestionUri()}, null);
                            if (cursor != null) {
                                Log.secD(this.TAG, "retrieve tag from db, package : " + category.getPackageName() + ", cursor size : " + cursor.getCount());
                            }
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    String tag = null;
                                    String type = null;
                                    String rawData = null;
                                    int idx = cursor.getColumnIndex("data");
                                    if (idx >= 0) {
                                        tag = cursor.getString(idx);
                                    }
                                    int idx2 = cursor.getColumnIndex("type");
                                    if (idx2 >= 0) {
                                        type = cursor.getString(idx2);
                                    }
                                    int idx3 = cursor.getColumnIndex("rawdata");
                                    if (idx3 >= 0) {
                                        rawData = cursor.getString(idx3);
                                    }
                                    if (tag != null && !tag.isEmpty()) {
                                        item.addTag(tag, type, rawData);
                                        bRet = true;
                                    }
                                    Log.secD("SEARCH TAG", "tag string : " + tag + " ; " + type + " ; " + rawData);
                                    // Checked after the row is processed, so each item's first row
                                    // is always handled even after a cancel.
                                    if (this.bStopTagRetrieve) {
                                        break;
                                    }
                                } while (cursor.moveToNext() && !isInterrupted());
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
            }
        }
        return bRet;
    }

    @Override
    public boolean quit() {
        stopTagLoaderThread();
        return super.quit();
    }

    /**
     * Pairs one action with its engines. Instances run on the query thread after the posting
     * delay, and cancel() returns the action so the handler can drop its table entry.
     */
    public class QueryRunnable implements Runnable {
        private QueryAction qaction = null;
        private List<AbstractSearchEngine> engines = null;

        public QueryRunnable(List<AbstractSearchEngine> en, QueryAction qa) {
            this.qaction = qa;
            this.engines = en;
        }

        /**
         * Sets itself as current and registers the controller as listener on every engine. The sum
         * of the engine start values is the number of responses to expect; for example, one engine
         * returning 2 creates a table entry of 2. With a sum of 0, no responses will come, so the
         * fallback result and completion are reported here and the action is never put in the
         * table.
         */
        @Override
        public void run() {
            SearchController.this.setCurrentRunnable(this);
            if (this.qaction != null) {
                Log.secD(SearchController.this.TAG, "run. (action key : " + this.qaction.getKey() + ", action id : " + this.qaction.getId() + ", from : " + this.qaction.getFrom() + ")");
                if (this.engines != null) {
                    int count = 0;
                    for (AbstractSearchEngine engine : this.engines) {
                        if (engine != null) {
                            engine.setListener(SearchController.this);
                            count += engine.start(this.qaction);
                        }
                    }
                    if (count > 0) {
                        SearchController.this.mActionTable.put(this.qaction, Integer.valueOf(count));
                        Log.secD(SearchController.this.TAG, "add a action to a action table");
                    } else {
                        if (SearchController.this.mListener != null) {
                            Object defaultResult = SearchController.this.makeDefaultSearchResult(this.qaction);
                            if (defaultResult != null && SearchController.this.mLastQueryId == this.qaction.getId()) {
                                SearchController.this.mListener.onSearchResultUpdated(defaultResult, this.qaction.getFrom());
                            }
                            SearchController.this.mQueryHandler.obtainMessage(2).sendToTarget();
                            if (SearchController.this.mLastQueryId == this.qaction.getId()) {
                                SearchController.this.mListener.onSearchCompleted();
                            }
                            Log.secD(SearchController.this.TAG, "send a message to indicate search completion via listener");
                        }
                        Log.secD(SearchController.this.TAG, "action is ignored, it seems that there are no categories selected for searching");
                    }
                } else {
                    Log.secD(SearchController.this.TAG, "action is ignored, since there are no available search engines for this request");
                }
            }
        }

        /**
         * Cancels every engine in the list.
         */
        public QueryAction cancel() {
            if (this.engines != null) {
                for (AbstractSearchEngine engine : this.engines) {
                    engine.cancel();
                }
            }
            return this.qaction;
        }
    }
}
