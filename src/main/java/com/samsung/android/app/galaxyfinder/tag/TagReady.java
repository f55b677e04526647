/*
 * Keeps a local tag database in step with the tags that one searchable app exposes through its
 * suggest provider, and also with media face data when the app's suggest package equals the
 * hard-coded package string. Content observers and a location-update broadcast collect changed ids
 * into a sorted set and post delayed messages with what 0 to a private handler thread. That thread
 * turns each request type into tasks queued on a single scheduler thread, which runs them one at a
 * time. Each task queries its source, writes rows through content-provider calls or batches, and
 * posts a message with what 1 back to the handler. The constructor must run on a thread that has a
 * Looper, because the observers create their Handlers there, and sync needs init to have
 * completed.
 */
package com.samsung.android.app.galaxyfinder.tag;

import android.app.InsightSearch;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.Constants;
import com.samsung.android.app.galaxyfinder.tag.db.TagDBHelper;
import com.samsung.android.app.galaxyfinder.tag.db.TagDb;
import com.samsung.android.app.galaxyfinder.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TagReady {
    private static final String TAG = TagReady.class.getSimpleName();
    /**
     * Observed for face changes and read as the left side of the face join, with the row with
     * person_id 1 filtered out.
     */
    private static final Uri MEDIA_PROVIDER_FACES_URI = Uri.parse("content://media/external/faces");
    /**
     * Read only to turn a person id into a name in getPersonName.
     */
    private static final Uri MEDIA_PROVIDER_PERSONS_URI = Uri.parse("content://media/external/persons");

    private Context mContext = null;
    private ContentResolver mResolver = null;
    private SearchableInfo mSearchableInfo = null;

    private ContentObserver mAppTagChangeObserver = null;
    private ContentObserver mFaceTagChangeObserver = null;
    /**
     * Volatile because init creates these, while observer callbacks, the receiver and the
     * scheduler thread read them from other threads.
     */
    private volatile HandlerThread mHandlerThread;
    private volatile ProcessHandler mMainHandler;
    /**
     * Parsed from getTagProviderUri in init; stays null when init returns early, in which case no
     * observer, thread or receiver is set up.
     */
    private Uri mObservedUri = null;
    private TagReadyTaskScheduler mTagReadyTaskScheduler;
    /**
     * Set only by registerReceiver: true exactly when the observed URI is one of the three media
     * URIs in contentUris.
     */
    private boolean bMediaTagReady = false;
    /**
     * True while a delayed partial request (type 2) may be pending; the handler clears it whenever
     * any what-0 message runs.
     */
    private boolean bWaitingDelayedMessage = false;
    /**
     * Set by prepareFaceTag so a later call first removes the pending face request before posting
     * a new one.
     */
    private boolean bFaceTagWaitingDelayedMessage = false;

    /**
     * Ids gathered by observers and broadcasts until start consumes them. Synchronized because it
     * is written on the observer thread and receiver thread and read and cleared on the handler
     * thread; sorted so each chunk in start forms an ascending id range.
     */
    private SortedSet<Long> mUpdatedContentSet = Collections.synchronizedSortedSet(new TreeSet<Long>());
    private MediaLocationUpdateReceiver mMediaLocationUpdateReceiver = null;
    final boolean bGalleryBugFix = false;
    private final boolean bSupportAsync = true;
    /**
     * An observed URI equal to one of these is treated as a media URI: its observer ignores
     * descendants, the location receiver is registered and onChange may look up the newest row id.
     */
    private static final Uri[] contentUris = new Uri[] {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    };

    // Address levels that are kept when a location tag value has nine parts
    private static final boolean[] mTakeAddressLevel = {
            false, true, false, true, false, false, false, false, false
    };

    /**
     * Holds TagReady weakly, so queued messages do not keep the instance reachable; once it is
     * collected, messages are dropped silently.
     */
    private static final class ProcessHandler extends Handler {
        private final WeakReference<TagReady> mTagReady;

        public ProcessHandler(Looper looper, TagReady tagReady) {
            super(looper);
            mTagReady = new WeakReference<TagReady>(tagReady);
        }

        @Override
        public void handleMessage(Message msg) {
            final TagReady tagReady = mTagReady.get();
            // A null referent means the owner is gone, so nothing further is done for this
            // message.
            if (tagReady == null || msg == null) {
                return;
            }

            // what 0 starts a request whose type is boxed in obj; what 1 is a task result with the
            // type in obj and 1 or 0 for success in arg1.
            switch (msg.what) {
                case 0:
                    // Cleared before start so the next prepare does not try to remove a message
                    // that has already been delivered.
                    tagReady.bWaitingDelayedMessage = false;
                    // obj carries a boxed Integer; the cast unboxes it to the request type.
                    tagReady.start((int) msg.obj);
                    break;
                case 1:
                    tagReady.handleResponse((int) msg.obj, msg.arg1);
                    break;
                default:
                    Log.secE(TAG, "Unknown request message!!!");
                    break;
            }
        }
    }

    /**
     * Single worker thread that runs queued tasks in FIFO order, one at a time, so full, partial
     * and face tasks of this instance never overlap while writing the tag database.
     */
    private class TagReadyTaskScheduler extends Thread {
        private Handler mSchedulerHandler = null;
        private boolean mWaiting = false;
        private final Object mLock = new Object();
        private final ConcurrentLinkedQueue<TagReadyTask> mRequest =
                new ConcurrentLinkedQueue<TagReadyTask>();

        public TagReadyTaskScheduler(Handler parentHandler) {
            mSchedulerHandler = parentHandler;
        }

        @Override
        public void run() {
            Log.secI(TAG, "[Start scheduler] mTagReadyTaskScheduler ready : " + mObservedUri);

            // The loop has no break, so the thread only reaches TERMINATED if run ends through an
            // uncaught Error.
            while (true) {
                if (mRequest.isEmpty()) {
                    Log.secD(TAG, "[Ready Queue] mTagReadyTaskScheduler in loop : " + mObservedUri);
                    // The queue is checked again under the lock; because request adds and notifies
                    // under the same lock, a task added after the outer check is seen here and the
                    // wait is skipped, so no wakeup is lost.
                    synchronized (mLock) {
                        if (mRequest.isEmpty()) {
                            mWaiting = true;
                            try {
                                // An interrupt or a spurious wakeup just returns to the top of the
                                // loop, which checks the queue again.
                                mLock.wait();
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Only this thread polls, so after the non-empty check a null result is only
                    // logged and skipped.
                    TagReadyTask task = mRequest.poll();
                    if (task == null) {
                        Log.secE(TAG, "[Error] mTagReadyTaskScheduler : task is null : " + mObservedUri);
                        continue;
                    }
                    Log.secD(TAG, "[Invoke Task] mTagReadyTaskScheduler running : " + mObservedUri);
                    // A RuntimeException from one task is logged so later tasks still run; such a
                    // task sends no result message, because run throws before sendMessage.
                    try {
                        task.run();
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                    }
                }
            }
        }

        /**
         * Queues the task and wakes up the scheduler if it is waiting.
         * @param task task to run
         * @return false if the scheduler thread has already terminated
         */
        private boolean request(TagReadyTask task) {
            // Returns false without queueing anything; start recreates a terminated scheduler
            // before requesting, so this is rarely reached from there.
            if (getState() == Thread.State.TERMINATED) {
                Log.secE(TAG, "request : isCancelled!!");
                return false;
            }

            Log.secD(TAG, "[Request Queue] :" + mObservedUri.toString() + ", request = " + task.mRequestType);
            synchronized (mLock) {
                mRequest.add(task);
                // notify only when the worker is waiting; mWaiting is reset under the lock so
                // several requests made before the worker wakes do not notify again.
                if (mWaiting) {
                    mLock.notify();
                }
                mWaiting = false;
            }
            return true;
        }
    }

    /**
     * Base of the queued work: run executes process on the scheduler thread, then reports the
     * outcome to the handler, where handleResponse decides on follow-up work.
     */
    private abstract class TagReadyTask implements Runnable {
        private int mRequestType = 0;
        private Handler mProcessHandler = null;

        public TagReadyTask(int reqType, Handler mainHandler) {
            mRequestType = reqType;
            mProcessHandler = mainHandler;
        }

        public int getRequestType() {
            return mRequestType;
        }

        @Override
        public String toString() {
            String result = null;

            // Request codes as used across this class: 1 full tag query, 2 partial query by id
            // range, 4 location query, 8 face query.
            switch (mRequestType) {
                case 1:
                    result = "TAG_QUERY_FULLY";
                    break;
                case 2:
                    result = "TAG_QUERY_PARTIALLY";
                    break;
                case 4:
                    result = "LOCATION_TAG_QUERY";
                    break;
                case 8:
                    result = "FACE_TAG_QUERY";
                    break;
                default:
                    result = "INVALID REQUEST";
                    break;
            }
            return result;
        }

        @Override
        public void run() {
            Log.secI(TAG, "TagReadyTask start " + toString());

            boolean bResult = process();

            // Report the result back to the main handler
            Message msg = new Message();
            // Routed to handleResponse on the handler thread; obj is the autoboxed request type,
            // and arg1 is 1 when process returned true and 0 otherwise.
            msg.what = 1;
            msg.obj = (Object) getRequestType();
            msg.arg1 = bResult == false ? 0 : 1;
            mProcessHandler.sendMessage(msg);
        }

        /**
         * Does the actual work of the task.
         * @return true on success
         */
        protected abstract boolean process();
    }

    /**
     * Fetches tags from the app's suggest tag query, either all of them (type 1) or an id range
     * set by start, and saves them through save.
     */
    private class AppTagReadyTask extends TagReadyTask {
        /**
         * Defaults of 0 mean that no startid parameter is added and that endid=0 is sent unless an
         * end id is set.
         */
        private long mStartId = 0;
        private long mEndId = 0;

        public AppTagReadyTask(int reqType, Handler mainHandler) {
            super(reqType, mainHandler);
        }

        public void setStartId(long start) {
            mStartId = start;
        }

        public void setEndId(long end) {
            mEndId = end;
        }

        @Override
        protected boolean process() {
            // getTag returns null when the query throws, and then nothing is saved. In a full
            // sync an empty map sends every stored tag of the app to the delete list in save.
            HashMap<String, TagData> resultMap = getTag(mStartId, mEndId);
            if (resultMap == null) {
                return false;
            }
            boolean result = save(getRequestType(), resultMap);
            return result;
        }

        /**
         * Builds a map from "id|type|value" keys to TagData, one entry per non-empty value of each
         * row. contentUri, tagType, encType and timestamp are declared outside the loop, so when a
         * column is missing from the cursor the previous row's value is reused.
         */
        private HashMap<String, TagData> getTag(long start, long end) {
            HashMap<String, TagData> tagResultMap = new HashMap<String, TagData>();
            Cursor cursor = null;
            ContentResolver resolover = getContentResolver();
            // The URI carries the authority and path of the searchable info, plus startid and
            // endid for partial requests.
            Uri queryUri = makeTagQueryUri(start, end);
            if (queryUri != null) {
                Log.secI(TAG, "getTag() queryUri = " + queryUri.toString());
            } else {
                Log.secE(TAG, "getTag() queryUri is NULL");
            }
            String contentUri = null;
            String timestamp = null;
            int tagType = -1;
            int encType = -1;
            long queryTime = System.currentTimeMillis();
            try {
                if (queryUri != null) {
                    cursor = resolover.query(queryUri, null, null, null, null);
                    if (cursor == null) {
                        Log.secW(TAG, "getTag() cursor = " + cursor + ", No EXIST DATA [" + mObservedUri + "]");
                    } else {
                        queryTime = System.currentTimeMillis() - queryTime;
                        Log.secI(TAG, "getTag() Query's data COUNT = [" + cursor.getCount() + "], QueryTime = [" + queryTime + " ms], ["+ mObservedUri+"]");
                    }

                    if (cursor != null && cursor.getCount() > 0) {
                        StringBuilder hashKeyBuilder = new StringBuilder();
                        if (Utils.isLoggable()) {
                            Log
                                    .secW(TAG,
                                            "getTag() [START] ------------------------------------------------------ ["
                                                    + mObservedUri + "]");
                        }
                        while (cursor.moveToNext()) {
                            // An index of -1 means the provider has no such column; then
                            // contentUri keeps its earlier value. A present column with a null
                            // value skips the whole row.
                            int index = cursor.getColumnIndex("suggest_tag_content_uri");
                            if (index >= 0) {
                                contentUri = cursor.getString(index);
                                if (Utils.isLoggable()) {
                                    Log.secV(TAG, "getData() suggest_tag_content_uri = " + contentUri);
                                }
                                if (contentUri == null) {
                                    Log.secE(TAG, "getData() [contentUri] contentUri is null");
                                    continue;
                                }
                            }

                            int index1 = cursor.getColumnIndex("suggest_tag_type");
                            if (index1 >= 0) {
                                tagType = cursor.getInt(index1);
                                if (Utils.isLoggable()) {
                                    Log.secV(TAG, "getData() suggest_tag_type = " + tagType);
                                }
                                // Weather tags are compared by enum ordinal and dropped before any
                                // value is read.
                                if (Constants.TagType.WEATHER.ordinal() == tagType) {
                                    // skip weather tag
                                    continue;
                                }
                            }

                            index1 = cursor.getColumnIndex("suggest_tag_encode");
                            if (index1 >= 0) {
                                encType = cursor.getInt(index1);
                                if (Utils.isLoggable()) {
                                    Log.secV(TAG, "getData() suggest_tag_encode = " + encType);
                                }
                            }

                            index1 = cursor.getColumnIndex("suggest_tag_create_time");
                            if (index1 >= 0) {
                                timestamp = cursor.getString(index1);
                                if (Utils.isLoggable()) {
                                    Log.secV(TAG, "getData() suggest_tag_create_time = " + timestamp);
                                }
                            }

                            index1 = cursor.getColumnIndex("suggest_tag_value");
                            if (index1 >= 0) {
                                String tagValue = cursor.getString(index1);
                                if (Utils.isLoggable()) {
                                    Log.secV(TAG, "getData() suggest_tag_value = " + tagValue);
                                }
                                // A null or empty value skips the row, so no TagData is made for
                                // it.
                                if (tagValue == null || tagValue.isEmpty()) {
                                    Log.secE(TAG, "getData() [tagValue] tagValue is null");
                                    continue;
                                }

                                // A tag value may hold several values separated by '|'
                                String[] values = tagValue.split("\\|");
                                // Counts only values that get past the blank check, so for a
                                // nine-part location value only the non-blank parts advance
                                // through mTakeAddressLevel. For "a|b|c|d|e|f|g|h|i" only b and d
                                // are kept, at positions 1 and 3.
                                int addressLevel = 0;
                                for (String value : values) {
                                    if (" ".equals(value)) {
                                        Log.secD(TAG, "getData() BLANK_TAG Skips");
                                        continue;
                                    }

                                    if (Constants.TagType.LOCATION.ordinal() == tagType) {
                                        // Location values with any other number of parts keep
                                        // every part except the literal text "null".
                                        if (values.length == 9) {
                                            if (!mTakeAddressLevel[addressLevel++]) {
                                                Log.secD(TAG,
                                                        "getData() This location tag value["
                                                                + value
                                                                + "] is useless address level");
                                                continue;
                                            }
                                        }
                                        // Only for location tags: the literal text "null" in a
                                        // part is dropped.
                                        if ("null".equals(value)) {
                                            Log.secD(TAG, "getData() NULL_TAG Skips");
                                            continue;
                                        }
                                    }

                                    String convertedTagValue = value;
                                    if (convertedTagValue != null) {
                                        TagData data = new TagData();
                                        data.setContenturi(contentUri);
                                        data.setType(tagType);
                                        data.setEncoded(encType);
                                        data.setCreateTime(timestamp);
                                        data.setTagData(convertedTagValue);

                                        hashKeyBuilder.setLength(0);
                                        hashKeyBuilder.append(getID(contentUri)).append('|')
                                                .append(tagType).append('|')
                                                .append(convertedTagValue);
                                        String hashKey = hashKeyBuilder.toString();

                                        Log.secD(TAG, "getData() tagResultMap : added : tag key = " + hashKey
                                                + " tagValue = " + convertedTagValue);
                                        tagResultMap.put(hashKey, data);
                                    }
                                }
                            }
                        }
                        if (Utils.isLoggable()) {
                            Log
                                    .secW(TAG,
                                            "getData() [ END ] ------------------------------------------------------ ["
                                                    + mObservedUri + "]");
                        }
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }
                Log.secI(TAG, "getTag() - END queryUri = " + queryUri.toString());
            } catch (SQLiteException se) {
                se.printStackTrace();
                tagResultMap = null;
            } catch (Exception e) {
                e.printStackTrace();
                tagResultMap = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return tagResultMap;
        }

        /**
         * Only PEOPLE tags change: the value is taken as a contact id and replaced by its display
         * name. Location, user-defined and other types come back unchanged, and a null tag yields
         * null.
         */
        private String convert(Constants.TagType tagType, String tag) {
            String convertedResult = tag;
            if (tag != null) {
                if (Constants.TagType.LOCATION.equals(tagType)) {
                    // Location is already readable
                    if (Utils.isLoggable()) {
                        Log.secD(TAG, "convert() location tag needs to be converted already, tagType = "
                                + tag + " [" + mObservedUri + "]");
                    }
                } else if (Constants.TagType.USERDEF.equals(tagType)) {
                    // user defined tags are not decoded
                    Log.secD(TAG, "convert() Skip to decode, tagType = " + tag + " ["
                            + mObservedUri + "]");
                } else if (Constants.TagType.PEOPLE.equals(tagType)) {
                    convertedResult = convertContactIdToName(tag);
                } else {
                    Log.secW(TAG, "convert() There is no matched tag type, tagType = " + tagType
                            + " [" + mObservedUri + "]");
                }
            } else {
                Log.secD(TAG, "convert() given tag is null. [" + mObservedUri + "]");
                return null;
            }
            return convertedResult;
        }

        /**
         * For a full request (type 1) the app's tags are diffed against the stored ones: matches
         * are neither inserted nor deleted, new ones are inserted and stored ones the app no
         * longer reports are deleted. Other requests only insert. The fromApp map is changed in
         * place.
         */
        private boolean save(int reqType, HashMap<String, TagData> fromApp) {
            String appName = mSearchableInfo.getSuggestPackage();
            boolean bResult = true;
            boolean bSync = false;

            if (reqType == 1) {
                bSync = true;
            }
            ArrayList<TagData> shouldDelList = new ArrayList<TagData>();

            if (bSync) {
                HashMap<String, TagData> storedTagMap = new HashMap<String, TagData>();
                // Reads every stored row for the app with columns cid, tid, type, rawdata and
                // contenturi, which are turned into TagData objects keyed like those from getTag.
                Cursor contentCursor = TagDBHelper.getInstance(mContext).getAllContentTagData(appName);
                if (contentCursor != null) {
                    if (contentCursor.getCount() > 0) {
                        StringBuilder hashKeyBuilder = new StringBuilder();

                        while (contentCursor.moveToNext()) {
                            String id = contentCursor.getString(contentCursor.getColumnIndex("cid"));
                            String tid = contentCursor.getString(contentCursor.getColumnIndex("tid"));
                            String tagtype = contentCursor.getString(contentCursor.getColumnIndex("type"));
                            String tagData = contentCursor.getString(contentCursor.getColumnIndex("rawdata"));
                            String contentId = contentCursor.getString(contentCursor.getColumnIndex("contenturi"));

                            try {
                                TagData data = new TagData(id, tid, Integer.parseInt(tagtype),
                                        tagData, contentId);

                                // The key is built from rawdata, the unconverted value, so tags
                                // that were decoded before storing still match the raw value the
                                // provider returns.
                                hashKeyBuilder.append(getID(contentId)).append('|')
                                        .append(tagtype).append('|')
                                        .append(tagData);
                                storedTagMap.put(hashKeyBuilder.toString(), data);
                                hashKeyBuilder.setLength(0);
                            } catch (NumberFormatException ne) {
                                Log.secE(TAG, "invalid tag type (" + tagtype + ")");
                            }
                        }
                    }
                    contentCursor.close();
                }

                // Tags already stored are not inserted again; stored tags the app no longer reports are deleted
                Iterator<Map.Entry<String, TagData>> iterator = storedTagMap.entrySet().iterator();
                // Example: stored keys {A, B} and app keys {B, C} leave fromApp as {C} to insert
                // and put A on the delete list.
                while (iterator.hasNext()) {
                    Map.Entry<String, TagData> entry = iterator.next();
                    if (fromApp.containsKey(entry.getKey())) {
                        fromApp.remove(entry.getKey());
                    } else {
                        TagData data = entry.getValue();
                        if (data != null) {
                            shouldDelList.add(data);
                        }
                    }
                }
            }

            try {
                ArrayList<ContentProviderOperation> operationlist = new ArrayList<ContentProviderOperation>();
                ContentProviderOperation.Builder tagBuilder;

                String packageName = mSearchableInfo.getSuggestPackage();
                // Each remaining tag becomes three insert operations in one batch.
                for (String key : fromApp.keySet()) {
                    TagData data = fromApp.get(key);
                    int tagType = data.getType();
                    String tagValue = data.getTagData();
                    String convertedTagValue = tagValue;

                    // A nonzero encode value asks for conversion; TagType.values() is indexed by
                    // tagType, so an out-of-range type throws and the outer catch fails the whole
                    // save before any batch is applied.
                    if (data.getEncoded() != 0) { //if encode_type is not 0, should be decoded
                        // A null conversion, such as a contact id with no contact row, skips only
                        // this tag.
                        if (null == (convertedTagValue = convert(Constants.TagType.values()[tagType], tagValue))) {
                            Log.secE(TAG,
                                    "updateTagData() [convertedTagValue] convertedTagValue is null ["
                                            + mObservedUri + "]");
                            continue;
                        }
                    }
                    String contentUri = data.getContenturi();
                    if (contentUri == null) {
                        Log.secE(TAG, "updateTagData() [contentUri] contentUri is null ["
                                + mObservedUri + "]");
                        continue;
                    }

                    // A tag without a create time is skipped, because the Contents row needs its
                    // timestamp.
                    String timeStamp = data.getCreateTime();
                    if (timeStamp == null) {
                        Log.secE(TAG, "updateTagData() [TimeStamp] timestamp is null ["
                                + mObservedUri + "]");
                        continue;
                    }

                    // Every tag gets its own Contents row, even when several tags share one
                    // content URI.
                    tagBuilder = ContentProviderOperation.newInsert(TagDb.Contents.CONTENT_URI);
                    try {
                        tagBuilder.withValue("timestamp", timeStamp);
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    }
                    tagBuilder.withValue("contenturi", contentUri);
                    tagBuilder.withValue("appname", packageName);
                    operationlist.add(tagBuilder.build());
                    // Index of the Contents insert in the batch; back references are resolved by
                    // applyBatch to the row ids of earlier results. For the second tag, the
                    // operations sit at 3, 4 and 5, and the Tagging insert points at results 3 and
                    // 4.
                    int contentKey = operationlist.size() - 1;

                    tagBuilder = ContentProviderOperation.newInsert(TagDb.Tags.CONTENT_URI);
                    tagBuilder.withValue("type", tagType);
                    tagBuilder.withValue("rawdata", tagValue);
                    tagBuilder.withValue("data", convertedTagValue);
                    operationlist.add(tagBuilder.build());
                    // Index of the Tags insert, used by the back reference just below.
                    int tagKey = operationlist.size() - 1;

                    tagBuilder = ContentProviderOperation.newInsert(TagDb.Tagging.CONTENT_URI);
                    tagBuilder.withValueBackReference("content_id", contentKey);
                    tagBuilder.withValueBackReference("tag_id", tagKey);
                    operationlist.add(tagBuilder.build());
                }

                // applyBatch is called only when there is at least one operation.
                if (operationlist.size() > 0) {
                    getContentResolver().applyBatch("com.samsung.android.app.galaxyfinder.tag", operationlist);
                }

                // The list is reused for the delete batch, so it is cleared first.
                operationlist.clear();
                if (bSync && shouldDelList.size() > 0) {
                    for (TagData data : shouldDelList) {
                        String content_id = data.getId();
                        String tag_id = data.getTid();

                        // The Tagging row linking the content and the tag is deleted at once; the
                        // Contents and Tags rows are deleted in a later batch only when
                        // checkValidRecord returns false for their id.
                        getContentResolver().delete(TagDb.Tagging.CONTENT_URI,
                                "content_id= ? and tag_id= ?", new String[] {
                                        content_id, tag_id
                                });
                        boolean bDelete = TagDBHelper.getInstance(mContext).checkValidRecord(
                                "content_id", content_id);
                        if (!bDelete) {
                            operationlist.add(ContentProviderOperation.newDelete(
                                    TagDb.Contents.CONTENT_URI).withSelection("_id=" + content_id, null)
                                    .build());
                        }

                        bDelete = TagDBHelper.getInstance(mContext).checkValidRecord(
                                "tag_id", tag_id);
                        if (!bDelete) {
                            operationlist.add(ContentProviderOperation.newDelete(TagDb.Tags.CONTENT_URI)
                                    .withSelection("_id=" + tag_id, null).build());

                            // The Tags row is read before the delete batch runs, so its type and
                            // rawdata can still be found to remove the matching full-text row.
                            Cursor cursor = TagDBHelper.getInstance(mContext).getTagInfo(tag_id);
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();

                                String tag_type = cursor.getString(cursor.getColumnIndex("type"));
                                String rawdata = cursor
                                        .getString(cursor.getColumnIndex("rawdata"));

                                // type is joined into the selection text while rawdata is bound as
                                // an argument.
                                operationlist.add(ContentProviderOperation
                                        .newDelete(TagDb.TagsFts.CONTENT_URI)
                                        .withSelection(
                                                "type=" + tag_type + " AND rawdata= ?",
                                                new String[] {
                                                        String.valueOf(rawdata)
                                                }).build());
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    if (operationlist.size() > 0) {
                        getContentResolver().applyBatch("com.samsung.android.app.galaxyfinder.tag", operationlist);
                    }
                }
            } catch (SQLiteConstraintException sqe) {
                Log.secD(TAG, "updateTagData() SQLiteConstraintException");
            } catch (RemoteException e) {
                e.printStackTrace();
                bResult = false;
            } catch (OperationApplicationException oe) {
                oe.printStackTrace();
                bResult = false;
            } catch (Exception e) {
                e.printStackTrace();
                bResult = false;
            }

            return bResult;
        }

        private String getID(String uri) {
            String id = null;
            if (uri != null) {
                id = uri.substring(uri.lastIndexOf('/') + 1);
            }
            return id;
        }

        private Uri makeTagQueryUri(long start, long end) {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.authority(mSearchableInfo.getSuggestAuthority());
            uriBuilder.scheme(ContentResolver.SCHEME_CONTENT);

            if (null != mSearchableInfo.getSuggestPath()) {
                // StringTokenizer drops empty tokens, so leading, trailing or doubled slashes add
                // no empty segments.
                StringTokenizer st = new StringTokenizer(mSearchableInfo.getSuggestPath(), "/");

                if (null != st) {
                    while (st.hasMoreElements()) {
                        String path = st.nextToken();
                        uriBuilder.appendPath(path);
                    }
                }
            }

            uriBuilder.appendPath("search_suggest_tag_query");

            // A full request carries no range, so the provider is asked for all of its tags.
            if (getRequestType() != 1) {
                // The bounds are swapped so that startid is never greater than endid.
                if (start > end) {
                    long temp = start;
                    start = end;
                    end = temp;
                }

                // A start of 0 or less adds no lower bound, and an end of -1 adds no upper bound.
                if (start > 0) {
                    uriBuilder.appendQueryParameter("startid", String.valueOf(start));
                }

                if (end != -1) {
                    uriBuilder.appendQueryParameter("endid", String.valueOf(end));
                }

            }
            Uri uri = uriBuilder.build();
            Log.secV(TAG,
                    "makeTagQueryUri() " + mSearchableInfo.getSuggestPackage() + ", uri : "
                            + uri.toString());
            return uri;
        }

        /**
         * Appends the id to the Contacts URI and returns display_name of the first row; the result
         * is null when no row exists or the query throws.
         */
        private String convertContactIdToName(String id) {
            Uri myPhoneUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
            Cursor phoneCursor = null;
            String displayName = null;

            try {
                phoneCursor = getContentResolver().query(myPhoneUri, null, null, null, null);
                if (null != phoneCursor) {
                    if (phoneCursor.getCount() > 0) {
                        phoneCursor.moveToFirst();
                        int nameIdx = phoneCursor.getColumnIndex("display_name");
                        displayName = phoneCursor.getString(nameIdx);
                    }
                    phoneCursor.close();
                }
            } catch (SQLiteException se) {
                se.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.secD(TAG,
                    "convertContactIdToName() "
                            + (displayName != null ? displayName : "No display name") + "["
                            + mObservedUri + "]");
            return displayName;
        }

        /**
         * One tag, either from the provider (content URI, type, encoding, create time, value) or
         * from a stored row (cid and tid set). save uses the ids only for stored rows on the
         * delete list.
         */
        private class TagData {
            private String cid;
            private String tid;
            private int type;
            private String tagdata;
            private String contenturi;
            private int encoded;
            private String createTime;

            public TagData() {
            }

            public TagData(String id, String tid, int type, String tagdata, String contenturi) {
                cid = id;
                this.tid = tid;
                this.type = type;
                this.tagdata = tagdata;
                this.contenturi = contenturi;
            }

            public String getId() {
                return cid;
            }

            public String getTid() {
                return tid;
            }

            public int getType() {
                return type;
            }

            public int getEncoded() {
                return encoded;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getTagData() {
                return tagdata;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setEncoded(int encoded) {
                this.encoded = encoded;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setTagData(String data) {
                this.tagdata = data;
            }

            public String getContenturi() {
                return contenturi;
            }

            public void setContenturi(String contenturi) {
                this.contenturi = contenturi;
            }
        }

        @Override
        public String toString() {
            String str = super.toString();
            str += " : " + "mStartId = " + mStartId + ", mEndId = " + mEndId;
            return str;
        }
    }

    /**
     * All setup happens in init; when searchableInfo or its tag provider URI is missing, the
     * object stays inert.
     */
    public TagReady(Context context, SearchableInfo searchableInfo) {
        init(context, searchableInfo);
    }

    private void init(Context context, SearchableInfo searchableInfo) {
        // With no searchable info, no field is set and toString reports an empty TagReady.
        if (searchableInfo == null) {
            Log.secE(TAG, "init() : no searchableInfo. Never here!!!");
            return;
        }

        mContext = context;
        mSearchableInfo = searchableInfo;

        String providerUri = InsightSearch.getTagProviderUri(mSearchableInfo);
        if (providerUri == null) {
            Log.secE(TAG, "init() provider Uri is Null");
            return;
        } else {
            mObservedUri = Uri.parse(providerUri);
        }

        // The handler thread must run before ProcessHandler is built, because getLooper waits
        // until the thread's Looper is ready.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mMainHandler = new ProcessHandler(mHandlerThread.getLooper(), this);

        // The scheduler is given the handler so every task can post its result back to the handler
        // thread.
        if (mTagReadyTaskScheduler == null) {
            mTagReadyTaskScheduler = new TagReadyTaskScheduler(mMainHandler);
            mTagReadyTaskScheduler.start();
        }

        registerContentObserver();
        registerReceiver();
    }

    /**
     * The app observer turns a change on the observed URI, or on one of its direct children, into
     * a debounced partial request. The face observer, registered only for the hard-coded package,
     * turns face changes into a debounced face request.
     */
    private void registerContentObserver() {
        if (mAppTagChangeObserver == null) {
            // new Handler() binds to the Looper of the thread calling init, so onChange, and thus
            // prepare, run on that thread.
            mAppTagChangeObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    if (Utils.isLoggable()) {
                        Log.secW(TAG, "TagReady:onChange() uri = " + uri);
                    }

                    // Uri.compareTo compares string forms, so the observed URI and its children
                    // pass this check; the equality tests below reject anything else that sorts
                    // after it.
                    if (uri != null && uri.compareTo(mObservedUri) >= 0) {
                        // For the exact media URI the newest row id, max(_id), stands in for the
                        // item that was just added; for other URIs this returns -1.
                        long rowID = getRecentAddedContentID(uri);
                        if (rowID > 0 && uri.equals(mObservedUri)) {
                            Log.secD(TAG, "TagReady:onChange() Uri = " + uri + ", id = " + rowID);

                            prepare(rowID);
                        } else {
                            Log.secI(TAG, "TagReady:onChange() Uri = " + uri);
                            try {
                                long id = ContentUris.parseId(uri);
                                Uri selfUri = ContentUris.withAppendedId(mObservedUri, id);
                                if (id > 0 && uri.equals(selfUri)) {
                                    prepare(id);
                                }
                            } catch (UnsupportedOperationException uoe) {
                                uoe.printStackTrace();
                            } catch (NumberFormatException ne) {
                                Log.secD(TAG, "TagReady:onChange() Invalid id format");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        }

        // Media URIs are observed without descendants, so only a notification on the exact URI
        // reaches onChange, and the max(_id) lookup finds the new item.
        boolean notifyForDescendents = true;
        if (isMediaProviderUri(mObservedUri)) {
            notifyForDescendents = false;
        }

        getContentResolver().registerContentObserver(mObservedUri,
                notifyForDescendents, mAppTagChangeObserver);

        if ("com.sec.android.gallery3d".equals(mSearchableInfo.getSuggestPackage())) {
            if (mFaceTagChangeObserver == null) {
                mFaceTagChangeObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        // Only a notification on the exact faces URI starts a face request.
                        if (uri != null && uri.equals(MEDIA_PROVIDER_FACES_URI)) {
                            Log.secI(TAG, "onChange() mFacesDbObserver Uri = " + uri.toString());
                            prepareFaceTag();
                        }
                    }
                };
            }
            if (Utils.isLoggable()) {
                Log.secI(TAG, "registerContentObserver() : register ["
                        + MEDIA_PROVIDER_FACES_URI.toString() + "] uri");
            }
            getContentResolver().registerContentObserver(MEDIA_PROVIDER_FACES_URI, false,
                    mFaceTagChangeObserver);
        }
    }

    /**
     * Each observer is unregistered only if it exists and is then set to null, so a second call
     * does nothing.
     */
    private void unRegisterContentObserver() {
        if (mAppTagChangeObserver != null) {
            getContentResolver().unregisterContentObserver(mAppTagChangeObserver);
            mAppTagChangeObserver = null;
            Log.secD(TAG, "unRegisterContentObserver : " + mObservedUri);
        }

        if (mFaceTagChangeObserver != null) {
            getContentResolver().unregisterContentObserver(mFaceTagChangeObserver);
            mFaceTagChangeObserver = null;
            Log.secD(TAG, "unRegisterContentObserver : faceTagChangeObserver");
        }
    }

    /**
     * Runs only for the three media URIs. The aggregate projection yields a single row; on an
     * empty table max() gives nulls, date is null and the result stays -1.
     */
    private long getRecentAddedContentID(Uri uri) {
        long rowID = -1;
        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)
                || MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)
                || MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri,
                        new String[] {
                                "max(_id)", MediaStore.MediaColumns.DATA,
                                MediaStore.MediaColumns.DISPLAY_NAME,
                                "max(" + MediaStore.MediaColumns.DATE_ADDED + ")",
                                "latitude", "addr"
                        },
                        null, null, null);

                if (cursor == null) {
                    Log.secE(TAG, "TagReady:getRecentAddedContentID : cursor is null");
                } else if (cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        // getInt reads max(_id) as an int and widens it to long.
                        long recentID = cursor.getInt(cursor.getColumnIndex("max(_id)"));
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                        String date = cursor.getString(cursor.getColumnIndex("max(" + MediaStore.MediaColumns.DATE_ADDED + ")"));
                        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                        String addr = cursor.getString(cursor.getColumnIndex("addr"));

                        if (Utils.isLoggable()) {
                            Log.secD(TAG, "TagReady:getRecentAddedContentID : ID = " + recentID
                                    + ", date_added(latest time) = " + date + ", latitude = " + latitude + ", addr = " + addr);

                            Log.secD(TAG, "TagReady:getRecentAddedContentID : data = " + data
                                    + ", displayName = " + displayName);
                        }

                        // The id is used only when the date_added aggregate is non-null, that is,
                        // when the table has rows.
                        if (date != null) {
                            rowID = recentID;
                        }
                    }
                } else {
                    Log.secW(TAG, "TagReady:getRecentAddedContentID : Not exist data cursor");
                }
            } catch (SQLiteException se) {
                se.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rowID;
    }

    /**
     * Fetched lazily on first use and cached.
     */
    private ContentResolver getContentResolver() {
        if (mResolver == null) {
            mResolver = mContext.getContentResolver();
        }
        return mResolver;
    }

    /**
     * A non-media observed URI clears bMediaTagReady and registers nothing. For media URIs the
     * flag is set and a receiver is registered once.
     */
    private void registerReceiver() {
        if (!isMediaProviderUri(mObservedUri)) {
            bMediaTagReady = false;
            return;
        } else {
            bMediaTagReady = true;
        }

        if (mMediaLocationUpdateReceiver == null) {
            mMediaLocationUpdateReceiver = new MediaLocationUpdateReceiver();
            IntentFilter filter = new IntentFilter("com.samsung.android.app.galaxyfinder.tag.media_location_update_action");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            mContext.registerReceiver(mMediaLocationUpdateReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);

            Log.secD(TAG, "[Register receiver] " + mObservedUri.toString()
                    + " registered");
        }
    }

    /**
     * Unregisters only when a receiver was created.
     */
    private void unregisterReceiver() {
        if (mMediaLocationUpdateReceiver != null) {
            mContext.unregisterReceiver(mMediaLocationUpdateReceiver);
            mMediaLocationUpdateReceiver = null;
            Log.secD(TAG, "unregisterReceiver : " + mObservedUri);
        }
    }

    /**
     * Synchronizes the face tags of the media provider into the tag database.
     */
    private class FaceTagReadyTask extends TagReadyTask {
        /**
         * Mirrors the media faces (left) into the tag database faces table (right) by joining on
         * media _id against face_id, then rebuilds the type-1 tags and the Tagging links of every
         * image that changed.
         */
        public FaceTagReadyTask(int reqType, Handler mainHandler) {
            super(reqType, mainHandler);
        }

        @Override
        protected boolean process() {
            Log.secI(TAG, "FaceTagReadyTask : process() : start FACE TAG full sync");
            Cursor[] cursor = new Cursor[2];
            // The face row whose person_id is 1 is never copied.
            String selection = "(person_id!=1)";

            try {
                cursor[0] = getContentResolver().query(MEDIA_PROVIDER_FACES_URI,
                        new String[] {
                                "_id", "image_id", "person_id"
                        },
                        selection,
                        null, "CAST(_id AS TEXT) ASC");

                if (cursor[0] == null) {
                    Log.secE(TAG, "FaceTagFetchTask:doInBackground() " + MEDIA_PROVIDER_FACES_URI
                            + " cursor is NULL");
                    return false;
                }
                // These logging loops leave the cursors at the end; CursorJoiner moves both
                // cursors to their first row itself.
                if (Utils.isLoggable()) {
                    while (cursor[0].moveToNext()) {
                        int tempID = cursor[0].getInt(cursor[0].getColumnIndex("_id"));
                        int tempImageID = cursor[0].getInt(cursor[0].getColumnIndex("image_id"));
                        int tempPersonID = cursor[0].getInt(cursor[0].getColumnIndex("person_id"));
                        Log.secD(TAG,
                                "FaceTagFetchTask:doInBackground() [in media/external/faces] id = "
                                        + tempID + ", image = " + tempImageID
                                        + ", tempPersonID = " + tempPersonID);
                    }
                }

                cursor[1] = getContentResolver().query(TagDb.Faces.CONTENT_URI,
                        new String[] {
                                "_id", "face_id", "image_id", "person_id", "name"
                        },
                        null, null, "CAST(face_id AS TEXT) ASC");

                if (cursor[1] == null) {
                    Log.secE(TAG, "FaceTagFetchTask:doInBackground() " + TagDb.Faces.CONTENT_URI + " cursor is NULL");
                    return false;
                }

                if (Utils.isLoggable()) {
                    while (cursor[1].moveToNext()) {
                        int tempID = cursor[1].getInt(cursor[1].getColumnIndex("_id"));
                        int tempFaceID = cursor[1].getInt(cursor[1].getColumnIndex("face_id"));
                        int tempImageID = cursor[1].getInt(cursor[1].getColumnIndex("image_id"));
                        int tempPersonID = cursor[1].getInt(cursor[1].getColumnIndex("person_id"));
                        Log.secW(TAG,
                                "FaceTagFetchTask:doInBackground() [in S Finder/faces] id = "
                                        + tempID + ", faceID = " + tempFaceID + ", image = "
                                        + tempImageID
                                        + ", tempPersonID = " + tempPersonID);
                    }

                }

                // CursorJoiner compares the key columns in step as strings and expects each cursor
                // to be sorted ascending on its key; both cursors are sorted on the key as text.
                CursorJoiner joiner = new CursorJoiner(cursor[0],
                        new String[] {
                            "_id"
                        },
                        cursor[1],
                        new String[] {
                            "face_id"
                        });
                ArrayList<FacesInfo> queryResultAdd = new ArrayList<FacesInfo>();
                ArrayList<FacesInfo> queryResultUpdate = new ArrayList<FacesInfo>();
                ArrayList<Integer> queryResultDelete = new ArrayList<Integer>();
                HashMap<Integer, ArrayList<Integer>> resultMap = new HashMap<Integer, ArrayList<Integer>>();

                // The helpers read whichever row the joiner has just positioned, so they are valid
                // only inside the current iteration.
                FacesCursorHelper left = new FacesCursorHelper(cursor[0]);
                FacesCursorHelper right = new FacesCursorHelper(cursor[1]);
                int dataCount = 0;

                for (CursorJoiner.Result joinerResult : joiner) {
                    dataCount++;
                    if (Utils.isLoggable()) {
                        Log.secD(TAG, "FaceTagFetchTask:doInBackground() [START CursorJoiner] No. " + dataCount);
                    }
                    switch (joinerResult) {
                        case LEFT:
                            {
                                // A face present only in the media provider is queued for insert,
                                // with its name looked up in the persons table.
                                int personID = left.getPersonID();
                                String name = getPersonName(personID);

                                if (Utils.isLoggable()) {
                                    Log.secV(TAG, "FaceTagFetchTask:doInBackground() [LEFT] _id = "
                                            + left.getID() +
                                            ", ImageID = " + left.getImageID()
                                            + ", PersonID = " + personID + ", Name = " + name);
                                }

                                queryResultAdd.add(new FacesInfo(left.getID(), left.getImageID(),
                                        personID, name));
                                // The image is marked for tag rebuild; the null value is replaced
                                // later with its new tag ids.
                                resultMap.put(left.getImageID(), null);
                                break;
                            }
                        case RIGHT:
                            if (Utils.isLoggable()) {
                                Log.secV(TAG, "FaceTagFetchTask:doInBackground() [RIGHT] _id = "
                                        + right.getID()
                                        + ", faceID = " + right.getFaceID()
                                        + ", ImageID = " + right.getImageID() + ", PersonID = "
                                        + right.getPersonID()
                                        + ", name = " + right.getName());
                            }
                            // A face present only in the local table is deleted by its local _id.
                            queryResultDelete.add(right.getID());
                            resultMap.put(right.getImageID(), null);
                            break;
                        case BOTH:
                            int left_id = left.getID();
                            int left_imageID = left.getImageID();
                            int left_personID = left.getPersonID();
                            String left_name = getPersonName(left_personID);

                            int right_id = right.getID();
                            int right_faceID = right.getFaceID();
                            int right_imageID = right.getImageID();
                            int right_personID = right.getPersonID();
                            String right_name = right.getName();

                            // A row present on both sides is updated only when the image or person
                            // differs; otherwise control falls through to default and nothing is
                            // queued.
                            if (left_id != right_faceID || left_imageID != right_imageID
                                    || left_personID != right_personID) {
                                if (Utils.isLoggable()) {
                                    Log.secV(TAG,
                                            "FaceTagFetchTask:doInBackground() [BOTH-LEFT] _id = "
                                                    + left_id
                                                    + ", ImageID = " + left_imageID
                                                    + ", PersonID = " + left_personID + ", Name = "
                                                    + left_name);
                                    Log.secV(TAG,
                                            "FaceTagFetchTask:doInBackground() [BOTH-RIGHT] _id = "
                                                    + right_id
                                                    + ", faceID = " + right_faceID + ", ImageID = "
                                                    + right_imageID
                                                    + ", PersonID = " + right_personID + ", Name = "
                                                    + right_name);
                                }

                                // The stored name is kept unless the person changed, in which case
                                // it is looked up again.
                                String changeName = right_name;
                                if (left_personID != right_personID) {
                                    changeName = getPersonName(left_personID);
                                    if (Utils.isLoggable()) {
                                        Log.secI(TAG,
                                                "FaceTagFetchTask:doInBackground() [BOTH-RIGHT] >>>>>> Change name = "
                                                        + changeName);
                                    }
                                }
                                // Argument order is local row id, media face id, image id, person
                                // id, name; the update selects on the local row id.
                                queryResultUpdate.add(new FacesInfo(right_id, left_id,
                                        left_imageID, left_personID, changeName));
                                resultMap.put(left_imageID, null);
                                break;
                            }
                        default:
                            break;
                    }
                }
                Log.secD(TAG, "FaceTagFetchTask:doInBackground() cursor join completed");

                // Insert, update and delete counts, used only for the log line below.
                int faceCount[] = new int[] {
                    0, 0, 0
                };

                for (FacesInfo newFaceInfo : queryResultAdd) {
                    faceCount[0]++;
                    ContentValues values = new ContentValues();
                    values.put("face_id", newFaceInfo.getFaceID());
                    values.put("image_id", newFaceInfo.getImageID());
                    values.put("person_id", newFaceInfo.getPersonID());
                    values.put("name", newFaceInfo.getName());
                    getContentResolver().insert(TagDb.Faces.CONTENT_URI, values);
                }

                for (FacesInfo updateFaceInfo : queryResultUpdate) {
                    ContentValues values = new ContentValues();
                    values.put("face_id", updateFaceInfo.getFaceID());
                    values.put("image_id", updateFaceInfo.getImageID());
                    values.put("person_id", updateFaceInfo.getPersonID());
                    values.put("name", updateFaceInfo.getName());

                    String updateSelection = "_id = " + updateFaceInfo.getID();
                    faceCount[1] += getContentResolver().update(TagDb.Faces.CONTENT_URI, values,
                            updateSelection, null);
                }

                for (int delRow : queryResultDelete) {
                    String deleteSelection = "_id = " + delRow;
                    faceCount[2] += getContentResolver().delete(TagDb.Faces.CONTENT_URI,
                            deleteSelection, null);
                }
                Log.secD(TAG,
                        "FaceTagFetchTask:doInBackground() Face db change finished. insert = "
                                + faceCount[0] + ", update = " + faceCount[1] + ", delete = "
                                + faceCount[2]);

                // For each image marked above, names are read back from the local faces table
                // after the changes and each becomes a new Tags row of type 1.
                if (!resultMap.isEmpty()) {
                    ArrayList<String> nameArray;
                    ArrayList<Integer> tagsIDArray;
                    for (int imageID : resultMap.keySet()) {
                        nameArray = getNameFromImage(imageID);
                        tagsIDArray = new ArrayList<Integer>();

                        if (nameArray != null) {
                            for (String name : nameArray) {
                                ContentValues values = new ContentValues();
                                values.put("type", 1);
                                values.put("rawdata", name);
                                values.put("data", name);

                                Uri insertUri = getContentResolver().insert(TagDb.Tags.CONTENT_URI,
                                        values);
                                tagsIDArray.add(Integer.parseInt(insertUri.toString()));
                            }

                            if (Utils.isLoggable()) {
                                Log.secV(TAG,
                                        "FaceTagFetchTask:doInBackground() imageID = " + imageID
                                                + ", names = " + nameArray.toString());
                            }
                        }

                        if (!tagsIDArray.isEmpty()) {
                            // A Contents row is inserted only when exactly one tag id was
                            // collected, using the image's date taken as timestamp and the images
                            // URI plus the id as content URI.
                            if (tagsIDArray.size() == 1) {
                                String timestamp = getContentInfoFromImage(imageID);
                                ContentValues values = new ContentValues();
                                if (timestamp != null) {
                                    values.put("timestamp", timestamp);
                                    values.put(
                                            "contenturi",
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"
                                                    + imageID);
                                    values.put("appname", "com.sec.android.gallery3d");

                                    Uri insertUri = getContentResolver().insert(TagDb.Contents.CONTENT_URI,
                                            values);
                                    Log.secD(TAG, "FaceTagFetchTask:doInBackground() "
                                            + TagDb.Contents.CONTENT_URI + " data inserted. row no = "
                                            + insertUri);
                                }
                            }
                            // Images whose faces no longer have names keep a null value, so
                            // updateFaceTagData only removes their links.
                            resultMap.put(imageID, tagsIDArray);
                        }
                    }
                }

                Log.secW(TAG,
                        "FaceTagFetchTask:doInBackground() return map data : resultMap = "
                                + resultMap.toString());

                // Links are rebuilt only after all face rows and tag rows above have been written.
                updateFaceTagData(resultMap);
                return true;

            } catch (SQLiteException se) {
                se.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both cursors are closed on every path, including the early returns for null
                // cursors.
                if (cursor[0] != null) {
                    cursor[0].close();
                }
                if (cursor[1] != null) {
                    cursor[1].close();
                }
            }
            return false;
        }

        /**
         * The persons name is split on '/' and the second part is returned: "abc/def" gives "def".
         * A name with no '/', a missing row or a null cursor gives null.
         */
        private String getPersonName(int personID) {
            String personName = null;
            String selection = "_id = " + personID;
            Cursor mpPersonsCursor = getContentResolver().query(MEDIA_PROVIDER_PERSONS_URI,
                    new String[] {
                        "name"
                    }, selection, null, null);

            if (mpPersonsCursor == null) {
                Log.secE(TAG, "getPersonName() mpPersonsCursor is null");
            } else if (mpPersonsCursor.getCount() > 0) {
                String[] nameArray = null;
                if (mpPersonsCursor.moveToNext()) {
                    String name = mpPersonsCursor.getString(mpPersonsCursor
                            .getColumnIndex("name"));
                    if (name != null) {
                        nameArray = name.split("/");
                    }
                }
                mpPersonsCursor.close();

                if (nameArray != null && nameArray.length > 1) {
                    personName = nameArray[1];
                }
                return personName;
            } else {
                Log.secW(TAG, "getPersonName() Not exist data mpPersonsCursor");
                mpPersonsCursor.close();
            }
            return null;
        }

        /**
         * Returns null, not an empty list, when the image has no face rows, so the caller adds no
         * names for it.
         */
        private ArrayList<String> getNameFromImage(int imageID) {
            String selection = "image_id = " + imageID;
            Cursor facesCursor = getContentResolver().query(TagDb.Faces.CONTENT_URI,
                    new String[] {
                        "name"
                    }, selection, null, null);
            ArrayList<String> nameArray = new ArrayList<String>();

            if (facesCursor == null) {
                Log.secE(TAG, "getNameFromImage() facesCursor is null");
            } else if (facesCursor.getCount() > 0) {
                while (facesCursor.moveToNext()) {
                    nameArray.add(facesCursor.getString(facesCursor.getColumnIndex("name")));
                }
                facesCursor.close();
                return nameArray;
            } else {
                Log.secW(TAG, "getNameFromImage() Not exist data facesCursor");
                facesCursor.close();
            }
            return null;
        }

        /**
         * Returns DATE_TAKEN of the last matching row as a string, or null when there is no row.
         */
        private String getContentInfoFromImage(int imageID) {
            String selection = MediaStore.Images.Media._ID + " = " + imageID;
            Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                        MediaStore.Images.Media.DATE_TAKEN
                    },
                    selection, null, null);
            String datetaken = null;

            if (imageCursor == null) {
                Log.secE(TAG, "getNameIncludeInImage() imageCursor is null");
            } else if (imageCursor.getCount() > 0) {
                while (imageCursor.moveToNext()) {
                    datetaken = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                }
                imageCursor.close();
            } else {
                Log.secW(TAG, "getNameIncludeInImage() Not exist data imageCursor");
                imageCursor.close();
            }
            return datetaken;
        }

        /**
         * For each image, finds the Contents row whose contenturi is the observed URI plus the
         * image id, deletes its face Tagging rows and inserts one Tagging row per new tag id.
         */
        private void updateFaceTagData(HashMap<Integer, ArrayList<Integer>> result) {
            if (result == null) {
                return;
            }

            Cursor cursor = null;
            String selection = "contenturi=?";
            Iterator<Map.Entry<Integer, ArrayList<Integer>>> iterator = result.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, ArrayList<Integer>> entry = iterator.next();
                // This matches the contenturi written in process only when mObservedUri equals the
                // images content URI.
                Uri uri = ContentUris.withAppendedId(mObservedUri, entry.getKey());
                String contents_id = null;

                if (Utils.isLoggable()) {
                    Log.secD(TAG, "updateFaceTagData() [Select argument] updateFaceTagData() image uri = " + uri);
                }

                try {
                    cursor = getContentResolver().query(TagDb.Contents.CONTENT_URI,
                            new String[] {
                                "_id"
                            },
                            selection,
                            new String[] {
                                uri.toString()
                            }, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        contents_id = cursor.getString(cursor.getColumnIndex("_id"));
                    }
                } catch (SQLiteException se) {
                    se.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (Utils.isLoggable()) {
                    Log.secW(TAG, "updateFaceTagData() contents_id = " + contents_id);
                }

                // Images without a Contents row are skipped and get no links.
                if (contents_id != null) {
                    ArrayList<String> taggingIds = new ArrayList<String>();

                    // Each _id this helper returns is deleted below as a Tagging row id.
                    cursor = TagDBHelper.getInstance(mContext).getFaceTagOfContent(contents_id);
                    if (cursor != null && cursor.getCount() > 0) {
                        String tempTagging = "";
                        while (cursor.moveToNext()) {
                            String tagID = cursor.getString(cursor.getColumnIndex("_id"));
                            taggingIds.add(tagID);
                            tempTagging += tagID + " ";
                        }
                        if (Utils.isLoggable()) {
                            Log.secD(TAG,
                                    "updateFaceTagData() [Query result] updateFaceTagData() taggingIds = "
                                            + tempTagging);
                        }
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                    String tempLogText = "";
                    // Each delete is wrapped separately, so one failure does not stop the rest.
                    for (String taggingid : taggingIds) {
                        try {
                            getContentResolver().delete(TagDb.Tagging.CONTENT_URI,
                                    "_id=" + taggingid, null);
                            tempLogText += taggingid + " ";
                        } catch (SQLiteException se) {
                            se.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Log.secD(TAG, "updateFaceTagData() [REMOVE] TagDb.Tagging._ID = " + tempLogText);

                    tempLogText = "contents id = " + contents_id;
                    ArrayList<Integer> ids = entry.getValue();
                    // A null list means the image no longer has names; only the deletions above
                    // apply.
                    if (ids != null) {
                        for (Integer tagid : ids) {
                            ContentValues cv = new ContentValues();
                            cv.put("content_id", contents_id);
                            cv.put("tag_id", tagid);
                            try {
                                Uri returnUri = getContentResolver().insert(TagDb.Tagging.CONTENT_URI, cv);
                                tempLogText += " row[" + returnUri + "]" +
                                        ", tagid[" + tagid + "]";
                            } catch (SQLiteException se) {
                                se.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.secV(TAG, "updateFaceTagData() [INSERT] " + tempLogText);
                }
            }
        }

        /**
         * Reads columns by name from the cursor's current row; getFaceID and getName apply only to
         * the tag database cursor, whose projection includes face_id and name.
         */
        private class FacesCursorHelper {
            private Cursor mCursor;

            public FacesCursorHelper(Cursor c) {
                mCursor = c;
            }

            public int getID() {
                return mCursor.getInt(mCursor.getColumnIndex("_id"));
            }

            public int getImageID() {
                return mCursor.getInt(mCursor.getColumnIndex("image_id"));
            }

            public int getPersonID() {
                return mCursor.getInt(mCursor.getColumnIndex("person_id"));
            }

            public int getFaceID() {
                return mCursor.getInt(mCursor.getColumnIndex("face_id"));
            }

            public String getName() {
                return mCursor.getString(mCursor.getColumnIndex("name"));
            }
        }

        /**
         * mID is the local faces row id and mFaceID the media face id; the four-argument
         * constructor used for inserts leaves mID at 0.
         */
        public class FacesInfo {
            int mID;
            int mFaceID;
            int mImageID;
            int mPersonID;
            String mName = null;

            FacesInfo(int imageID, int personID) {
                mImageID = imageID;
                mPersonID = personID;
            }

            FacesInfo(int imageID, int personID, String name) {
                this(imageID, personID);
                mName = name;
            }

            FacesInfo(int faceID, int imageID, int personID, String name) {
                this(imageID, personID, name);
                mFaceID = faceID;
            }

            FacesInfo(int id, int faceID, int imageID, int personID, String name) {
                this(faceID, imageID, personID, name);
                mID = id;
            }

            int getID() {
                return mID;
            }

            int getFaceID() {
                return mFaceID;
            }

            int getImageID() {
                return mImageID;
            }

            int getPersonID() {
                return mPersonID;
            }

            String getName() {
                return mName;
            }
        }
    }

    /**
     * Handles location-update broadcasts aimed at the observed URI: convert type 1 asks for a full
     * sync, and any other type queues the listed media ids for a partial request.
     */
    private class MediaLocationUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.app.galaxyfinder.tag.media_location_update_action".equals(intent.getAction())) {
                Bundle b = intent.getExtras();
                String uriStr = b.getString("media_provider_uri");

                if (uriStr != null) {
                    Uri uri = Uri.parse(uriStr);
                    // Broadcasts for another provider URI are ignored, so each TagReady reacts
                    // only to its own.
                    if (uri.equals(mObservedUri)) {
                        int convertType = b.getInt("media_convert_type");
                        Log.secI(TAG, "MediaLocationUpdateReceiver:onReceive() " + uriStr
                                + ", action = " + intent.getAction()
                                + ", convertType =" + convertType);

                        if (convertType == 1) {
                            sync();

                        } else {
                            ArrayList<Integer> list = b.getIntegerArrayList("media_ids");
                            if (list != null && !list.isEmpty()) {
                                updateTag(list);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Debounces partial requests: each call removes the pending type-2 message and posts a new one
     * 5000 ms later, so changes at 0 s, 2 s and 4 s lead to a single request at 9 s.
     * removeMessages matches obj by identity, which holds here because small boxed Integer values
     * are the same cached instance.
     */
    private void prepare(long id) {
        if (bWaitingDelayedMessage) {
            Message msg = mMainHandler.obtainMessage(0, 2);
            if (msg != null) {
                mMainHandler.removeMessages(0, 2);
            }
        }

        Message message = new Message();
        message.what = 0;
        message.obj = 2;

        // Changes arriving within 5 seconds end up in one partial query
        mMainHandler.sendMessageDelayed(message, 5000);
        bWaitingDelayedMessage = true;

        // An id of 0, as passed by updateTag, adds nothing, since those ids were added beforehand.
        if (id > 0) {
            addUpdatedContentSet(id);
        }
    }

    /**
     * Same debounce as prepare, for face requests (type 8), with its own flag.
     */
    private void prepareFaceTag() {
        if (bFaceTagWaitingDelayedMessage) {
            Message msg = mMainHandler.obtainMessage(0, 8);
            if (msg != null) {
                mMainHandler.removeMessages(0, 8);
            }
        }

        Message message = new Message();
        message.what = 0;
        message.obj = 8;

        mMainHandler.sendMessageDelayed(message, 5000);
        bFaceTagWaitingDelayedMessage = true;
    }

    /**
     * Adds every id to the pending set, then posts one debounced partial request for all of them.
     */
    private void updateTag(ArrayList<Integer> ids) {
        if (ids != null) {
            Iterator<Integer> itr = ids.iterator();
            while (itr.hasNext()) {
                addUpdatedContentSet(itr.next());
            }
            prepare(0); //partial tags query
        }
    }

    /**
     * Runs on the handler thread. A missing or terminated scheduler is recreated first, so the
     * requests below always reach a live thread.
     */
    private void start(int reqType) {
        if (mTagReadyTaskScheduler == null
                || mTagReadyTaskScheduler.getState() == Thread.State.TERMINATED) {
            mTagReadyTaskScheduler = new TagReadyTaskScheduler(mMainHandler);
            mTagReadyTaskScheduler.start();
            Log.secE(TAG, "start() reqType : don't be here!! reqType = " + reqType);
        }

        TagReadyTask task;
        ArrayList<Long> shouldFetchList = new ArrayList<Long>();

        int requestType = reqType;
        Log.secI(TAG, "[Start] mObserverdUri = " + mObservedUri.toString() + ", reqType = " + reqType);

        switch (reqType) {
            // A full request drops the pending ids, because the full query covers them.
            case 1:
                task = new AppTagReadyTask(requestType, mMainHandler);
                mTagReadyTaskScheduler.request(task);
                clearUpdatedContentSet();
                return;
            case 2:
                // The ids are copied out and only those are removed, so ids that arrive later
                // belong to the next request.
                if (!mUpdatedContentSet.isEmpty()) {
                    shouldFetchList.addAll(mUpdatedContentSet);
                }
                break;
            // Location requests (4) and unknown types queue nothing; they only clear the pending
            // ids.
            case 4:
                break;
            case 8:
                task = new FaceTagReadyTask(requestType, mMainHandler);
                mTagReadyTaskScheduler.request(task);
                return;
            default:
                Log.secE(TAG, "start() reqType is wrong!!");
                break;
        }

        if (reqType == 2) {
            mUpdatedContentSet.removeAll(shouldFetchList);
        } else {
            clearUpdatedContentSet();
        }

        // Request the updated ids in ranges of at most 100 ids each
        int idx = 0;
        // Splits the sorted ids into chunks of 100, each sent as one start-to-end range. For 230
        // ids this makes tasks for ids 1–100, 101–200 and 201–230 of the list; each range also
        // asks for ids between that were not changed.
        long startId = 0;
        long endId = 0;
        for (long i : shouldFetchList) {
            if (idx == 0) {
                startId = i;
            }
            endId = i;
            idx++;

            if (idx % 100 == 0) {
                task = new AppTagReadyTask(requestType, mMainHandler);

                ((AppTagReadyTask) task).setStartId(startId);
                ((AppTagReadyTask) task).setEndId(endId);
                mTagReadyTaskScheduler.request(task);
                idx = 0;
            }
        }

        // The last partial chunk, under 100 ids, is sent here.
        if (idx != 0) {
            task = new AppTagReadyTask(requestType, mMainHandler);
            ((AppTagReadyTask) task).setStartId(startId);
            ((AppTagReadyTask) task).setEndId(endId);
            mTagReadyTaskScheduler.request(task);
        }
    }

    /**
     * The success flag is not used. After a full sync for the hard-coded package, a debounced face
     * sync follows, so face tags are rebuilt after the app tags.
     */
    private void handleResponse(int reqType, int result) {
        switch (reqType) {
            case 1:
                if ("com.sec.android.gallery3d".equals(mSearchableInfo.getSuggestPackage())) {
                    Log.secD(TAG, "handleResponse(): TagConstants.FACE_TAG_QUERY : if gallery, start and sync FACE TAG !!!");
                    prepareFaceTag();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Duplicate ids are ignored, since the set holds each value once.
     */
    private void addUpdatedContentSet(long id) {
        if (mUpdatedContentSet.contains(id) == false) {
            mUpdatedContentSet.add(id);
        }
    }

    private void clearUpdatedContentSet() {
        if (!mUpdatedContentSet.isEmpty()) {
            mUpdatedContentSet.clear();
        }
        Log.secD(TAG, "clearUpdaetdIds of " + mObservedUri);
    }

    /**
     * Unregisters the content observers and the location update receiver.
     */
    public void onStop() {
        // Only unregisters observers and the receiver; the handler thread and scheduler keep
        // running, and messages already posted are still handled.
        if (mSearchableInfo != null && mSearchableInfo.getSuggestPackage() != null) {
            Log.secD(TAG, mSearchableInfo.getSuggestPackage() + " TagReady Stopping....");

            unRegisterContentObserver();
            unregisterReceiver();
        } else {
            Log.secE(TAG, "Broken TagReady : onStop()");
        }
    }

    /**
     * Registers the observers and the receiver again after onStop; a running object is left as it
     * is.
     */
    public void onStart() {
        if (mObservedUri != null && mAppTagChangeObserver == null) {
            registerContentObserver();
            registerReceiver();
        }
    }

    public void sync() {
        // Drop a pending full sync request before queueing a new one at the front
        Message msg = mMainHandler.obtainMessage(0, 1);
        // A pending full-sync message is removed, matched by the cached boxed 1, and a new one is
        // placed at the front so it runs before other queued messages.
        if (msg != null) {
            mMainHandler.removeMessages(0, 1);
        }
        Message message = new Message();
        message.what = 0;
        message.obj = 1;
        mMainHandler.sendMessageAtFrontOfQueue(message);
    }

    /**
     * True only when the observed URI is a media URI, as set in registerReceiver.
     */
    public boolean isMediaTagReady() {
        return bMediaTagReady;
    }

    /**
     * Compares with equals against the three media URIs; a null URI is never a media URI.
     */
    private boolean isMediaProviderUri(Uri providerUri) {
        if (providerUri != null) {
            for (Uri uri : contentUris) {
                if (providerUri.equals(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports the suggest package, or an empty form when init had no searchable info.
     */
    @Override
    public String toString() {
        return mSearchableInfo == null ? "TagReady []"
                : "TagReady [packageName =" + mSearchableInfo.getSuggestPackage() + "]";
    }
}
