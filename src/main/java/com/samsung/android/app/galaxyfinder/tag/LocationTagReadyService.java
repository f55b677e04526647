/*
 * Keeps the address column of location-tagged media rows in sync with their coordinates by
 * reverse-geocoding them in the background, and tells listeners which rows changed. Media-store
 * content observers and start intents post convert requests to a handler on a private looper
 * thread. The handler passes each request to one long-lived worker task per media type, which
 * queues it. Each worker queries rows that have coordinates but no address, resolves addresses
 * from nearby rows or the platform Geocoder, and writes them back in batches. The highest updated
 * row id is then saved in shared preferences, and a response message makes the handler broadcast
 * the updated ids.
 */
package com.samsung.android.app.galaxyfinder.tag;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.Constants;
import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.tag.db.TagDb;
import com.samsung.android.app.galaxyfinder.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Started service with no binding; all index-based tables in it (contentUris, mConvertTask,
 * MediaType ordinals) rely on the order IMAGE, VIDEO, AUDIO being the same everywhere.
 */
public class LocationTagReadyService extends Service implements TagConstants {
    private static final String TAG = LocationTagReadyService.class.getSimpleName();

    /**
     * Handler on mHandlerThread's looper; every convert request and response is funnelled through
     * it, so convertAddress and sendResponse run on that single thread.
     */
    private volatile ConvertHandler mHandler;
    /**
     * True while a delayed ONLY_ADDED_MEDIA request is pending; set by prepareAction and cleared
     * when the handler starts processing any convert request.
     */
    private boolean bWaitingDelayedMessage = false;
    /**
     * Debounce delay in milliseconds for change-triggered requests: changes seen at 0 s, 1 s and 2
     * s leave only one request, which runs at 5 s.
     */
    private final long MIN_FETCH_DELAYTIME = 3 * 1000;
    /**
     * One worker per collection in contentUris, indexed by MediaType ordinal; INVALIDTYPE's
     * ordinal is out of range here, so every access must exclude it first.
     */
    private ConvertAsyncTask[] mConvertTask = new ConvertAsyncTask[contentUris.length];
    /**
     * URI object carried by the latest delayed ONLY_ADDED_MEDIA request of each type, indexed by
     * MediaType ordinal; used to remove only that request.
     */
    private Uri[] mPendingUri = new Uri[contentUris.length];

    private volatile HandlerThread mHandlerThread;
    /**
     * Observers currently registered, keyed by collection URI; the key set is what prevents double
     * registration and lets image/video observers be removed on their own.
     */
    private HashMap<Uri, ContentObserver> mMediaStoreObserver = new HashMap<Uri, ContentObserver>();

    /**
     * Ordinals travel in Message.arg1/arg2, so reordering constants changes what queued messages
     * mean; FULL_SCANNED_MEDIA_UPDATE converts like a full scan but sends no broadcast.
     */
    enum ConvertRequestType {
        FULL_SCANNED_MEDIA,
        ONLY_ADDED_MEDIA,
        FULL_SCANNED_MEDIA_UPDATE
    }

    /**
     * The first three constants must match the order of contentUris, because getMatchedUriType
     * maps an array index straight to values()[i].
     */
    enum MediaType {
        IMAGE,
        VIDEO,
        AUDIO,
        INVALIDTYPE
    }

    /**
     * Order must match MediaType: index 0 images, 1 video, 2 audio.
     */
    private static final Uri[] contentUris = {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    };

    /**
     * Columns read by getData and convert; convert looks them up by index 0..3, so the order is
     * part of the contract.
     */
    private static final String[] projection = new String[]{
            MediaStore.Files.FileColumns._ID,
            "latitude",
            "longitude",
            "addr"
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // The thread must be started before getLooper() is called, otherwise the handler would
        // have no looper to bind to.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();

        mHandler = new ConvertHandler(mHandlerThread.getLooper());

        // Runs after mHandler exists because the workers created in init keep a reference to it
        // for their responses.
        init();
    }

    /**
     * It should be called only one time while service is starting.
     * 1. register content observers
     * 2. run ConvertAsync Tasks (per media type)
     */
    private void init() {
        // Register ContentObserver
        registerContentObservers();

        // run all ConvertAsync Tasks.
        for (MediaType type : MediaType.values()) {
            // INVALIDTYPE has no collection or worker slot, so it is skipped.
            if (type != MediaType.INVALIDTYPE) {
                // A slot is refilled only when empty or cancelled, so a second call never starts a
                // duplicate worker for a type.
                if (mConvertTask[type.ordinal()] == null
                        || mConvertTask[type.ordinal()].isCancelled()) {
                    // executeOnExecutor on the thread pool lets the three endless worker loops run
                    // side by side instead of blocking each other on the serial executor.
                    mConvertTask[type.ordinal()] = new ConvertAsyncTask(type, mHandler);
                    mConvertTask[type.ordinal()]
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    Log.secD(TAG, "QueryAsyncTask excuted (type) : " + type);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; nothing is queued then, and the service stays
        // alive.
        if (intent == null) {
            return START_STICKY;
        }

        String action = intent.getAction();

        if (action == null) {
            return START_STICKY;
        }
        Log.secD(TAG, "onStartCommand : Action = " + action);

        // Both actions ask every media type to convert all rows that have coordinates but no
        // address; they differ only in whether a broadcast follows.
        if ("com.samsung.android.app.galaxyfinder.tag.start_location_convert".equals(action)
                || "com.samsung.android.app.galaxyfinder.tag.location_convert_update".equals(action)) {
            for (MediaType type : MediaType.values()) {
                if (type == MediaType.INVALIDTYPE) {
                    continue;
                }

                Log.secD(TAG, "onStartCommand : full scanned media = " + type);

                // Sent without delay, unlike observer-triggered requests, and not removed by
                // prepareAction's debounce unless one is pending at that moment.
                Message msg = new Message();
                msg.what = ConvertHandler.MSG_GEO_CONVERT_REQUEST;
                msg.arg1 = type.ordinal();
                msg.arg2 = ConvertRequestType.FULL_SCANNED_MEDIA.ordinal();
                if ("com.samsung.android.app.galaxyfinder.tag.location_convert_update".equals(action)) {
                    msg.arg2 = ConvertRequestType.FULL_SCANNED_MEDIA_UPDATE.ordinal();
                }
                // The whole collection URI is the target, so the worker later queries every
                // matching row of that type.
                msg.obj = contentUris[type.ordinal()];

                mHandler.sendMessage(msg);
            }
        } else if ("com.samsung.android.app.galaxyfinder.tag.start_slink_locationservice".equals(action)) {
            // Only image and video observers are removed; audio keeps being watched.
            unRegisterObserversBySLink();

        } else if ("com.samsung.android.app.galaxyfinder.tag.stop_slink_locationservice".equals(action)) {
            // Observers already in mMediaStoreObserver are skipped, and image/video are re-added
            // only if useSLinkLocationService() now returns false.
            registerContentObservers();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.secD(TAG, "onDestroy()");

        // Removes every observer so the content resolver no longer calls into a destroyed service.
        unRegisterContentObservers();

        for (ConvertAsyncTask task : mConvertTask) {
            if (task != null) {
                task.cancel(true);
            }
        }
        mHandlerThread.quit();

        super.onDestroy();
    }

    private void registerContentObservers() {
        Log.secI(TAG, "registerContentObservers()");
        for (final Uri uri : contentUris) {
            // Guards against registering a second observer for the same collection when this runs
            // again from onStartCommand.
            if (mMediaStoreObserver.containsKey(uri)) {
                Log.secD(TAG, "registerContentObservers " + uri + " mMediaStoreObserver already exists");
                continue;
            }

            // While that service flag is on, image and video changes are not watched here; audio
            // is always registered.
            if (GalaxyFinderApplication.getInstance().useSLinkLocationService()
                    && (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)
                    || MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri))) {
                Log.d(TAG, "SLink location service is enable. " + uri + " not register");
                continue;
            }

            // new Handler() binds to the calling thread's looper; called from onCreate or
            // onStartCommand, that is the main thread, so onChange runs there and not on
            // mHandlerThread.
            ContentObserver mediaObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    if(Utils.isLoggable()) {
                        Log.secW(TAG, "LocationTagReadyService:onChange() uri = " + uri);
                    }

                    // Reached through the one-argument onChange, which passes null, so such
                    // notifications are ignored.
                    if(uri==null) {
                        return;
                    }

                    // A URI whose path is empty or just "/" names no collection and is dropped.
                    String path = uri.getEncodedPath();
                    if(path == null || path.isEmpty() || "/".equals(path)) {
                        return;
                    }

                    // Only an exact match with one of the three collection URIs gives a type; item
                    // URIs ending in an id yield INVALIDTYPE and stop here.
                    MediaType type = getMatchedUriType(uri);
                    if (type == MediaType.INVALIDTYPE) {
                        Log.secE(TAG, "LocationTagReadyService:onChange() getMatchedUriType(uri) is MediaType.INVALIDTYPE");
                        return;
                    }

                    // The newest row id is compared with the saved per-type high-water mark; only
                    // rows above it are new work for ONLY_ADDED_MEDIA.
                    long id = getNewContentsID(uri);
                    // get last updated id
                    long lastUpdatedId = getPrefsUpdatedId(type.name().toLowerCase(Locale.ENGLISH));
                    // -1 means the query failed, returned nothing, or the newest row had neither
                    // date_added nor data.
                    if (id == -1) {
                        Log.secE(TAG, "LocationTagReadyService:onChange() There is no data in " + uri);
                        return;
                    } else if(id == -10){
                        Log.secI(TAG, "LocationTagReadyService:onChange() " + uri + " already has geocode");
                        return;
                    } else if (id <= lastUpdatedId) {
                        Log.secI(TAG, "LocationTagReadyService:onChange() " + uri +", id = "+id + ", lastUpdatedId = "+lastUpdatedId);
                        return;
                    }

                    Log.secI(TAG, "LocationTagReadyService:onChange() mediaType : " + type.name() + ", uri : " + uri);

                    // Nothing is converted here; the request is deferred and debounced on the
                    // handler thread.
                    prepareAction(type, uri);
                }

                @Override
                public void onChange(boolean selfChange) {
                    // Delegating with a null URI makes the two-argument version return at once.
                    this.onChange(selfChange, null);
                }
            };

            // Stored before registering so unRegisterContentObservers can always find it.
            mMediaStoreObserver.put(uri, mediaObserver);

            Log.secD(TAG, "registerContentObservers() uri = " + uri + ", mMediaStoreObserver registered");

            // The MediaContentObserver notifies you when the data changes.
            this.getContentResolver().registerContentObserver(uri, false, mediaObserver);
            // If the "notifyForDescendants" is set to "false", observers of a particular URI
            // will receive notifications regarding changes that apply only to that URI.
        }
    }

    private void unRegisterContentObservers() {
        Log.secD(TAG, "unregisterContentObservers()");
        // Each stored observer is unregistered before the map is cleared, so a later
        // registerContentObservers starts from empty.
        Set<Uri> uri = mMediaStoreObserver.keySet();
        for (Uri contentUri : uri) {
            ContentObserver mediaObserver = mMediaStoreObserver.get(contentUri);
            if (mediaObserver != null) {
                this.getContentResolver().unregisterContentObserver(mediaObserver);
            }
        }
        mMediaStoreObserver.clear();
    }

    /**
     * Reverse of the SLink check in registerContentObservers: drops the image and video observers
     * and their map entries so they can be registered again later.
     */
    private void unRegisterObserversBySLink() {
        for (final Uri uri : contentUris) {
            Log.secD(TAG, "unRegisterObserversBySLink() " + mMediaStoreObserver.containsKey(uri) + ", observer = " + mMediaStoreObserver.get(uri));
            // Audio is left registered.
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)
                    || MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                ContentObserver mediaObserver = mMediaStoreObserver.get(uri);
                if (mediaObserver != null) {
                    this.getContentResolver().unregisterContentObserver(mediaObserver);
                    Log.d(TAG, "SLink location service is enable. " + uri + " UNregister");
                    mMediaStoreObserver.remove(uri);
                }
            }
        }
    }

    /**
     * Returns the MediaType whose contentUris entry equals the given URI, or INVALIDTYPE for null
     * or any other URI.
     */
    private MediaType getMatchedUriType(Uri checkUri) {
        if (checkUri != null) {
            for (int i = 0; i < contentUris.length; i++) {
                if (contentUris[i].equals(checkUri)) {
                    // The array index doubles as the enum ordinal, which holds only while both
                    // keep the same order.
                    return MediaType.values()[i];
                }
            }
        }

        return MediaType.INVALIDTYPE;
    }

    /**
     * 1. get the ROW ID of the latest content
     * 2. if the latest content has no image data or geo info , cancel the geo convert
     */
    private long getNewContentsID(Uri uri) {
        // Stays -1 when the cursor has a row but moveToNext fails, so callers treat that case as
        // "no data".
        long rowID = -1; // row id does not start 0
        String[] projection = new String[]{
                "max(_id)", MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                "max(" + MediaStore.Files.FileColumns.DATE_ADDED + ")",
                "latitude",
                "addr"
        };

        // The aggregate columns make the provider return a single summary row for the whole
        // collection rather than one per item.
        Cursor cursor = this.getContentResolver().query(uri, projection,
                null, null, null);
        // 'max(_id)' is a function. it returns maximal id
        // cursor can be null
        if (cursor == null) {
            Log.secE(TAG, "LocationTagReadyService:getNewContentsID() : cursor is null");
            return -1;
        } else if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                // use highest_id (rowid) to search
                rowID = cursor.getInt(cursor.getColumnIndex("max(_id)"));
                String data = cursor.getString(cursor.getColumnIndex(
                        MediaStore.Files.FileColumns.DATA));
                String displayName = cursor.getString(cursor.getColumnIndex(
                        MediaStore.Files.FileColumns.DISPLAY_NAME));
                String date = cursor.getString(cursor.getColumnIndex("max(" + MediaStore.Files.FileColumns.DATE_ADDED + ")"));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String addr = cursor.getString(cursor.getColumnIndex("addr"));

                if (Utils.isLoggable()) {
                    Log.secD(TAG, "LocationTagReadyService:getNewContentsID() : ID = " + rowID + ", date_added(latest time) = " + date + ", latitude = " + latitude + ", addr = " + addr);
                    Log.secD(TAG, "LocationTagReadyService:getNewContentsID() : data = " + data + ", displayName = " + displayName);
                }

                //condition to cancel ( the latest contents doesn't have image data or geo info )
                if (date == null && data == null) {
                    cursor.close();
                    return -1;
                } else if (addr != null) {
                    rowID = -10;  //useless. already have addr information
                }
            }
            // Reached for both a normal id and the -10 marker; the cursor is closed on every
            // return path.
            cursor.close();
        } else {
            Log.secW(TAG, "LocationTagReadyService:getNewContentsID() : Not exist data cursor");
            cursor.close();
            return -1;
        }

        return rowID;
    }

    /**
     * Debounces change notifications: any pending delayed request is removed and a fresh one is
     * posted, so a burst of changes yields one convert request MIN_FETCH_DELAYTIME after the last
     * change.
     */
    private void prepareAction(MediaType type, Uri uri) {
        // Only the pending request of this type is removed, matched by the URI object it carried,
        // so other types' and full-scan requests stay queued.
        if (bWaitingDelayedMessage) {
            // drop the pending delayed convert request, only the latest one is kept
            if (mPendingUri[type.ordinal()] != null) {
                mHandler.removeMessages(ConvertHandler.MSG_GEO_CONVERT_REQUEST, mPendingUri[type.ordinal()]);
            }
        }

        // setup convert request
        Message msg = new Message();
        msg.what = ConvertHandler.MSG_GEO_CONVERT_REQUEST;
        msg.arg1 = type.ordinal();
        msg.arg2 = ConvertRequestType.ONLY_ADDED_MEDIA.ordinal();
        msg.obj = uri;
        mPendingUri[type.ordinal()] = uri;

        // Runs on the observer's thread, so the flag set next is read and cleared on the handler
        // thread.
        mHandler.sendMessageDelayed(msg, MIN_FETCH_DELAYTIME);
        bWaitingDelayedMessage = true;  // only post a delayed message for convert addr
    }

    /**
     * Runs on the handler thread; builds the query for one request and hands it to the type's
     * worker, or broadcasts an empty response if the worker refuses it.
     */
    private void convertAddress(ConvertRequestType requestType, MediaType type, Uri uri) {
        if (type == MediaType.INVALIDTYPE) {
            Log.secE(TAG, "convertAddress() type is wrong!!" + (uri == null ? "invalid uri" : uri));
            return;
        }

        if (uri == null) {
            return;
        }

        ConvertAsyncTask queryTask = null;
        String languageCode = Locale.getDefault().toString();

        // The slot filled by init is normally a running worker, so requests join its queue.
        queryTask = mConvertTask[type.ordinal()];

        if (queryTask == null || queryTask.isCancelled()) {
            queryTask = new ConvertAsyncTask(type, mHandler);
            queryTask.execute();
            Log.secE(TAG, "convertAddress() type : don't be here!! type = " + type);
        }

        // setup convert request
        String selection = null;
        String[] selectionArgs = null;
        Uri contentUri = uri;

        // Full scans take every row with coordinates and no address, whatever its id.
        if (ConvertRequestType.FULL_SCANNED_MEDIA.equals(requestType)
                || ConvertRequestType.FULL_SCANNED_MEDIA_UPDATE.equals(requestType)) {
            selection = "latitude is not null and " +
                    "longitude is not null and " +
                    "addr is null";    // for not to be fetched already converted data
        } else {
            // Added-media requests resume after the last saved id; for example, with a stored 120,
            // only rows with _id 121 and up are fetched.
            long lastUpdatedId = getPrefsUpdatedId(type.name().toLowerCase(Locale.ENGLISH));
            selection = "_id > ? and " +      // for not to be fetched already converted data ( > id )
                    "latitude is not null and " +
                    "longitude is not null and " +
                    "addr is null";    // for not to be fetched already converted data
            selectionArgs = new String[]{String.valueOf(lastUpdatedId)};
        }

        // Returns false only when the worker has been cancelled; true just means queued, and the
        // result comes back later as MSG_GEO_CONVERT_RESPONSE.
        boolean bResult = queryTask.requestConvertAddress(requestType, contentUri, selection, selectionArgs);

        // A rejected request still produces a broadcast with no ids, so listeners are not left
        // waiting.
        if (!bResult) {
            sendResponse(requestType, contentUri, null);
        } else {
            Log.secD(TAG, "convertAddress() requestConvertAddress() called successfully!!!");
        }
    }

    /**
     * @param reqType    Request Type
     * @param notifyUri  Notification for
     * @param resultList Ids to notify (NULLABLE)
     */
    private void sendResponse(ConvertRequestType reqType, Uri notifyUri, Object resultList) {
        // FULL_SCANNED_MEDIA_UPDATE results are never broadcast.
        if (!ConvertRequestType.FULL_SCANNED_MEDIA_UPDATE.equals(reqType)) {
            Intent intent = new Intent("com.samsung.android.app.galaxyfinder.tag.media_location_update_action");
            Bundle b = new Bundle();
            // Listeners receive 1 for a full scan and 2 for an added-media request.
            int convertedType = ConvertRequestType.FULL_SCANNED_MEDIA.equals(reqType) ? 1 : 2;

            b.putInt("media_convert_type", convertedType);
            b.putString("media_provider_uri", notifyUri.toString());

            if (resultList != null) {
                // The cast holds because both callers pass either null or the ArrayList<Integer>
                // built by updateResult.
                b.putIntegerArrayList("media_ids", (ArrayList<Integer>) resultList);
            }

            intent.putExtras(b);
            this.sendBroadcast(intent);

            Log.secD(TAG, "sendBrodadcast : " + intent.getAction() + ", reqType = " + reqType.name()
                    + ", convertedType = " + convertedType);
        }
    }

    // This thread has to work parallel.
    private class ConvertAsyncTask extends AsyncTask<Object, Void, Void> {
        /**
         * Radius in meters within which a row reuses the previous row's address instead of a new
         * lookup.
         */
        private final float LOCATION_BOUNDARY_IN_METER = 5 * 1000;

        private MediaType mType = null;
        private Handler mParentHandler = null;
        /**
         * Set under mLock just before waiting, so requestConvertAddress knows whether to notify.
         */
        private boolean mWaiting = false;

        /**
         * Monitor used only for the wait/notify handshake; the queue itself is thread-safe on its
         * own.
         */
        private final Object mLock = new Object();
        /**
         * Filled from the handler thread by requestConvertAddress and drained by doInBackground;
         * tasks run in arrival order.
         */
        private final ConcurrentLinkedQueue<ConvertTask> mRequest = new ConcurrentLinkedQueue<ConvertTask>();

        public ConvertAsyncTask(MediaType type, Handler parentHandler) {
            mType = type;
            mParentHandler = parentHandler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... uris) {
            // Never ends while the task is alive; it sleeps on mLock when idle and runs one queued
            // request per pass.
            while (!isCancelled()) {

                if (mRequest.isEmpty()) {
                    synchronized (mLock) {
                        Log.secW(TAG, mType + " asyncTask is waiting....");

                        // The queue is checked again under the lock: a producer adds before taking
                        // the lock, so either the item is seen here or the producer blocks until
                        // wait() releases the lock and then notifies, and no wake-up is lost.
                        if (!mRequest.isEmpty()) {
                            continue;
                        }

                        mWaiting = true;

                        try {
                            // An interruption is caught below and the loop re-checks isCancelled.
                            mLock.wait();

                            if (isCancelled()) {    // if task is finished, wait() will be escaped.
                                return null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // poll can return null if the queue emptied since the check, hence the null
                    // test.
                    ConvertTask task = mRequest.poll();
                    if (task != null) {

                        // Image and video work is skipped while the SLink flag is on; audio still
                        // converts.
                        if(GalaxyFinderApplication.getInstance().useSLinkLocationService()
                                && (contentUris[MediaType.IMAGE.ordinal()].equals(task.getTargetUri())
                                || contentUris[MediaType.VIDEO.ordinal()].equals(task.getTargetUri()))) {

                            // Only full scans get a null-id response, so a broadcast still
                            // follows; skipped added-media requests produce nothing.
                            if(ConvertRequestType.FULL_SCANNED_MEDIA == task.getRequestType()) {
                                // report the full scan as done without converting
                                responseTagReady(task, null);
                            }
                            continue;
                        }


                        // Blocking network and database work, done on this background thread
                        // rather than the handler thread.
                        ArrayList<Integer> updatedIdList = processTask(task);

                        // for checking
                        Log.secI(TAG, "Finished processTask(), task's convert Type = "
                                + task.getRequestType() + ", target uri = " + task.getTargetUri());

                        // Sent even when updatedIdList is null, so every processed request yields
                        // a response and, except for FULL_SCANNED_MEDIA_UPDATE, a broadcast.
                        responseTagReady(task, updatedIdList);
                    }
                }
            }

            return null;
        }

        /**
         * Packs the result into a MSG_GEO_CONVERT_RESPONSE for the handler and advances the stored
         * high-water mark when rows were updated.
         */
        private void responseTagReady(ConvertTask task, ArrayList<Integer> updatedIdList) {
            Message msg = new Message();
            msg.what = ConvertHandler.MSG_GEO_CONVERT_RESPONSE;
            msg.arg1 = task.getRequestType().ordinal();
            msg.obj = task.getTargetUri();

            // The ids go in the message bundle; with none, the handler's getData() is empty and
            // the broadcast carries no media_ids.
            if (updatedIdList != null && !updatedIdList.isEmpty()) {
                Bundle b = new Bundle();
                b.putIntegerArrayList("media_ids", updatedIdList);
                msg.setData(b);

                // update last updated id
                if(Utils.isLoggable()) {
                    Log.secD(TAG, "ConvertAsyncTask:Finished processTask(), maxUpdatedId = " + String.valueOf(updatedIdList.get(updatedIdList.size() - 1)));
                }
                // updateResult fills the list in ascending order, so the last element is the
                // highest updated id; for [12, 40, 97], 97 is stored.
                setPrefsUpdateId(mType.name().toLowerCase(Locale.ENGLISH), updatedIdList.get(updatedIdList.size() - 1));
            }

            Log.secD(TAG, "ConvertAsyncTask:responseTagReady() msg = "+msg.toString());

            // Hands control back to the handler thread, where sendResponse broadcasts.
            mParentHandler.sendMessage(msg);
        }

        /**
         * Producer side of the queue; called on the handler thread and returns false only when the
         * worker is cancelled.
         */
        private boolean requestConvertAddress(ConvertRequestType requestType, Uri uri,
                                              String selection, String[] selectionArgs) {
            if (isCancelled()) {
                Log.secE(TAG, "requestConvertAddress isCancelled!!");
                return false;
            }

            boolean result = false;

            Log.secD(TAG, "requestConvertAddress : requestType = " + requestType + ", uri = " + uri);
            Log.secD(TAG, "requestConvertAddress : selection = " + selection);

            if (selectionArgs != null) {
                String args = "";
                for (int i = 0; i < selectionArgs.length; i++) {
                    args += selectionArgs[i] + " ";
                }
                Log.secD(TAG, "requestConvertAddress : selectionArgs = " + args);
            }

            // Added before taking the lock; the consumer's second emptiness check under the same
            // lock depends on this order.
            mRequest.add(new ConvertTask(requestType, uri, selection, selectionArgs));
            // notifyAll is called only when the worker is actually parked; mWaiting is reset
            // either way.
            synchronized (mLock) {
                if (mWaiting) {
                    mLock.notifyAll();
                }
                mWaiting = false;

                result = true;
            }

            return result;
        }

        /**
         * Immutable description of one request: what kind it is, which collection to query, and
         * the SQL filter to use.
         */
        private class ConvertTask {
            private ConvertRequestType mRequestType = null;
            private Uri mTargetUri = null;
            private String mSelection = null;
            private String[] mSelectionArgs = null;

            public ConvertTask(ConvertRequestType requestType, Uri uri, String selection, String[] selectionArgs) {
                mRequestType = requestType;
                mTargetUri = uri;
                mSelection = selection;
                mSelectionArgs = selectionArgs;
            }

            public ConvertRequestType getRequestType() {
                return mRequestType;
            }

            public Uri getTargetUri() {
                return mTargetUri;
            }

            public String getSelection() {
                return mSelection;
            }

            public String[] getSelectionArgs() {
                return mSelectionArgs;
            }
        }

        /**
         * Convert->update, the ids are sent by responseTagReady afterwards.
         *
         * @param task contains query informations
         * @return null if nothing was updated.
         */
        private ArrayList<Integer> processTask(ConvertTask task) {
            // convert->update-broadcast
            ArrayList<Integer> updatedIdList = null;
            // Stays null unless rows were found and getData returned a cursor.
            ArrayList<LocationTagData> resultlist = null;

            if (task == null) {
                Log.secE(TAG, "processTask() queryTask is null");
                return null;
            }

            // May return null when the provider query throws; then nothing is processed and null
            // is returned.
            Cursor cursor = getData(task.getTargetUri(), task.getSelection(), task.getSelectionArgs());
            if (cursor != null) {
                Log.secI(TAG, "processTask() uri = " + task.getTargetUri() + ", cursor.getCount() = " + cursor.getCount());

                if (cursor.getCount() > 0) {
                    // Rows are read into memory before the network check so the cursor can be
                    // closed right after.
                    resultlist = convert(task.getTargetUri(), cursor);
                    // Without a network nothing is written and null is returned, so the stored id
                    // is not advanced and the rows stay eligible for the next request.
                    if (!Utils.isNetworkConnected(getApplicationContext())) {
                        Log.secW(TAG, "processTask() Network is disconnected");
                        cursor.close();
                        return null;
                    }
                    if (resultlist != null) {
                        int successCount = geocoderTask(task.getTargetUri(), resultlist);
                        // When every lookup fails or sets INVALID_GPS, nothing is written and null
                        // is returned.
                        if (successCount > 0) {    // when geocoding is success.
                            Log.secD(TAG, "processTask() geocoderTask finished!! success = " + successCount);
                            updatedIdList = updateResult(task.getRequestType(), task.getTargetUri(), resultlist);
                        }
                    }
                }
                cursor.close();
            }

            return updatedIdList;
        }

        /**
         * Looks for an address already stored on nearby rows of the same collection and returns
         * the closest one, or null when none qualifies or the query fails.
         */
        private String getAddress(Uri targetUri, double lati, double longi) {
            String addr = null;
            ContentResolver cr = getContentResolver();
            if (cr == null)
                return addr;

            // One string holding three columns with DISTINCT, so each coordinate and address
            // combination comes back once.
            String[] shortProjection = {"distinct latitude, longitude, addr"};

            Cursor cursor = null;
            Uri uri = targetUri;
            String order = null;
            float result = 0;
            // Audio has no date_taken column, so newest-first ordering uses date_added there.
            if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                order = MediaStore.Audio.Media.DATE_ADDED + " DESC, " + MediaStore.Audio.Media._ID + " DESC";
            } else {
                order = MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " DESC";
            }

            try {
                // Bounding box of ±0.038 degrees of latitude; the longitude width is divided by
                // cos(latitude) so the box keeps its ground size away from the equator, for
                // example ±0.076 degrees of longitude at latitude 60.
                String smallerLatitude = String.valueOf(lati - 0.038);
                String biggerLatitude = String.valueOf(lati + 0.038);
                String smallerLongitude = String.valueOf(longi - (0.038 / Math.cos(Math.toRadians(lati))));
                String biggerLongitude = String.valueOf(longi + (0.038 / Math.cos(Math.toRadians(lati))));

                cursor = cr.query(uri, shortProjection,
                        "latitude is not null and " +
                                "longitude is not null "
                                + "and (addr is not null "
                                + "and addr is not 'INVALID_GPS') "
                                + "and (latitude between ? and ?)"
                                + " and (longitude between ? and ?)",
                        new String[]{smallerLatitude, biggerLatitude, smallerLongitude, biggerLongitude}, order);

                // The box is only a coarse filter; the exact distance for each candidate is
                // computed below.
                if (cursor != null && cursor.getCount() > 0) {
                    float diff[] = new float[1];

                    while (cursor.moveToNext()) {
                        double lati_db = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double longi_db = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        Location.distanceBetween(lati, longi, lati_db, longi_db, diff);

                        // The first row is taken unconditionally; later rows replace it only when
                        // strictly closer, so among equal distances the newest row, by the sort
                        // order, wins.
                        if (addr == null || (addr != null && diff != null && result > diff[0])) {
                            addr = cursor.getString(cursor.getColumnIndex("addr"));
                            result = diff[0];
                        }
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return addr;
        }

        /**
         * use following methods
         * 1. get address from DB
         * 2. aquire from Geocoder.getFromLocation() and parse it
         *
         * @param tagInfos contains
         * @return 0 is error
         */
        private int geocoderTask(Uri targetUri, ArrayList<LocationTagData> tagInfos) {
            // Created per call with the current default locale, so addresses come out in the
            // device's language at the time of conversion.
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            int successCount = 0;
            if (targetUri == null || tagInfos == null || tagInfos.size() <= 0 || geocoder == null) {
                Log.secD("GeoTag", "GeocoderTask : TagInfo is null");
                return successCount;    // error
            }

            // Starts with no address, so the first row always takes the full lookup path.
            LocationTagData prevLocationTagData = new LocationTagData();
            List<Address> addressList = null;
            StringBuilder builder = new StringBuilder();
            String addr = null;
            for (LocationTagData info : tagInfos) {
                try {
                    // The builder is reused across rows and emptied at the start of each one.
                    int length = builder.length();
                    builder.delete(0, length);

                    double lat = info.getLatitude();
                    double logi = info.getLongitude();
                    Log.secD("GeoTag", "1. GeocoderTask : latitude = " + String.valueOf(lat) + " , longitude = " + String.valueOf(logi));

                    // max value
                    float distance = LOCATION_BOUNDARY_IN_METER;

                    // Distance is measured only when the previous row ended with a non-empty
                    // address other than the failure marker; otherwise distance stays at the limit
                    // and forces a lookup.
                    if (prevLocationTagData.getAddress() != null
                            && prevLocationTagData.getAddress().length() > 0
                            && !"INVALID_GPS".equals(prevLocationTagData.getAddress())) {
                        float[] resultDist = new float[1];
                        double lastLatitude = prevLocationTagData.getLatitude();
                        double lastLongtitude = prevLocationTagData.getLongitude();
                        Location.distanceBetween(lastLatitude, lastLongtitude, lat, logi, resultDist);
                        distance = resultDist[0];
                    }

                    // Rows within 5000 m of the previous row copy its address, which keeps
                    // consecutive, nearby rows from each triggering a lookup.
                    if (distance >= LOCATION_BOUNDARY_IN_METER) {
                        // Addresses already stored on nearby rows are tried before the network
                        // Geocoder.
                        addr = getAddress(targetUri, lat, logi);
                        if (addr != null) {
                            info.setAddress(addr);
                            successCount++;
                            Log.secI("GeoTag", "2. GeoCoder : set from DB = " + addr);
                        } else {
                            // Only the best single match is requested.
                            addressList = geocoder.getFromLocation(lat, logi, 1);
                            if (addressList != null && addressList.size() > 0) {
                                String tmp = null;
                                Address add = addressList.get(0);
                                if (add != null) {
                                    // The stored form is locality|admin area|sub-admin area| with
                                    // a single space for a missing part; for example, only admin
                                    // area X gives " |X| |".
                                    tmp = add.getLocality();
                                    if (tmp != null)
                                        builder.append(tmp);
                                    else
                                        builder.append(" ");
                                    builder.append('|');
                                    tmp = add.getAdminArea();
                                    if (tmp != null)
                                        builder.append(tmp);
                                    else
                                        builder.append(" ");
                                    builder.append('|');
                                    tmp = add.getSubAdminArea();
                                    if (tmp != null)
                                        builder.append(tmp);
                                    else
                                        builder.append(" ");
                                    builder.append('|');
                                }
                                Log.secW("GeoTag", "3. GeoCoder result = " + builder.toString());
                                info.setAddress(builder.toString());
                                successCount++;
                            } else {
                                Log.secE("GeoTag", "3. GeoCoder result = Failed");
                                // A marker is stored instead of an address but not counted as a
                                // success; getAddress excludes this marker when reusing addresses.
                                info.setAddress("INVALID_GPS");
                            }
                        }
                    } else {
                        // Copied results count as successes too.
                        Log.secI("GeoTag", "4. GeoCoder : use previous result and set");
                        info.setAddress(prevLocationTagData.getAddress());
                        successCount++;
                    }

                    // Only rows that reach this point become the reference for the next row; a row
                    // that throws leaves the previous reference in place.
                    prevLocationTagData = (LocationTagData) info.clone();
                } catch (IOException e) {
                    Log.secE("GeoTag", "Geocoder exception: ", e);
                } catch (RuntimeException e) {
                    Log.secE("GeoTag", "Geocoder exception: ", e);
                } catch (Exception e) {
                    Log.secE("GeoTag", "Geocoder exception: ", e);
                }
            }

            return successCount;
        }
    }

    /**
     * Runs the worker's query with the shared projection; returns null when the provider throws,
     * which processTask treats as nothing to do.
     */
    private Cursor getData(Uri uri, String selection, String[] selectionArg) {
        Cursor cursor = null;
        try {
            cursor = getApplicationContext().getContentResolver().query(uri, projection,
                    selection, selectionArg, null);
        } catch (SQLiteException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Turns every cursor row into a LocationTagData holding its id, coordinates, per-item URI and
     * current addr value; the caller closes the cursor.
     */
    private ArrayList<LocationTagData> convert(Uri uri, Cursor cursor) {
        ArrayList<LocationTagData> list = new ArrayList<LocationTagData>();

        final String _id = projection[0];
        final String latitude = projection[1];
        final String longitude = projection[2];
        final String prevAddr = projection[3];

        while (cursor.moveToNext()) {
            // Columns are looked up by name from projection, so the indices stay right even if the
            // provider orders them differently.
            int id = cursor.getInt(cursor.getColumnIndex(_id));
            Double lati = cursor.getDouble(cursor.getColumnIndex(latitude));
            Double longi = cursor.getDouble(cursor.getColumnIndex(longitude));
            String prevAddress = cursor.getString(cursor.getColumnIndex(prevAddr));
            // Per-item URI, for example id 42 on the images collection gives that collection URI
            // with /42 appended.
            String targeturi = ContentUris.withAppendedId(uri, id).toString();
            LocationTagData data = new LocationTagData(id, lati, longi, targeturi, prevAddress);
            list.add(data);
        }
        return list;
    }

    /**
     * Writes the resolved addresses back to the media rows, renames matching location tags after
     * full scans, and returns the touched ids in ascending order; returns null only for null
     * inputs and an empty list when nothing had an address.
     */
    private ArrayList<Integer> updateResult(ConvertRequestType requestType, Uri contentUri, ArrayList<LocationTagData> lists) {
        ArrayList<Integer> mediaIds = null;
        if (contentUri == null || lists == null) {
            Log.secD(TAG, "updateResult() : contentUriStr or lists is null");
            return mediaIds;
        }

        // Maximum ids per UPDATE statement.
        int onceUpdateUnit = 50;

        mediaIds = new ArrayList<Integer>();
        StringBuilder builder = new StringBuilder();

        if (lists != null && lists.size() > 0) {
            // Groups ids by address so that rows sharing an address are written in one statement.
            HashMap<String, ArrayList<Integer>> addrMap = new HashMap<String, ArrayList<Integer>>();
            // Maps each old address component to its new one at the same position, for rewriting
            // tags.
            HashMap<String, String> fromPrevAddrTo = new HashMap<String, String>();

            for (LocationTagData locData : lists) {
                if (locData == null || locData.getAddress() == null) {
                    continue;
                }

                if(Utils.isLoggable()) {
                    Log.secV(TAG, "updateResult() addr = " + locData.getAddress()
                            + ", id = " + locData.get_id() + ", targetUri = " + locData.getTargeturi());
                }

                // Rows with the same address join one id list; the first occurrence creates it.
                if (addrMap.containsKey(locData.getAddress())) {
                    ArrayList<Integer> id_sublist = addrMap.get(locData.getAddress());
                    id_sublist.add(locData.get_id());
                } else {
                    ArrayList<Integer> id_sublist = new ArrayList<Integer>();
                    id_sublist.add(locData.get_id());
                    addrMap.put(locData.getAddress(), id_sublist);
                }

                // Only rows that came back with an existing addr value can add tag renames.
                String prevAddress = locData.getPrevAddress();
                if (prevAddress != null) {
                    Log.secD(TAG, "updateResult() Location Update : from = " + prevAddress + " to = " + locData.getAddress());

                    // The components are split on '|'; Java drops trailing empty strings, so "A|B|
                    // |" becomes [A, B, " "].
                    String[] fromAddrList = prevAddress.split("\\|");
                    String[] toAddrList = locData.getAddress().split("\\|");

                    if (fromAddrList == null || toAddrList == null) continue;
                    // Addresses with different part counts cannot be paired position by position
                    // and are skipped.
                    if (fromAddrList.length != toAddrList.length) continue;

                    for (int index3 = 0; index3 < fromAddrList.length; index3++) {
                        // Placeholder parts are never mapped; for example, "A|B| |" to "C|B|D|"
                        // maps A to C and B to B, and the third part is skipped.
                        if (" ".equals(fromAddrList[index3]) || " ".equals(toAddrList[index3])) {
                            continue;
                        }

                        // A later row with the same old component overwrites the earlier mapping.
                        fromPrevAddrTo.put(fromAddrList[index3], toAddrList[index3]);
                        Log.secD(TAG, "updateResult() Location Update : Prev = " + fromAddrList[index3] + " Current = " + toAddrList[index3]);
                    }
                }
            }

            // No row had an address, so nothing is written and an empty list is returned.
            if (addrMap.isEmpty()) {
                return mediaIds;
            }

            // Collects every written id sorted and without duplicates; its ascending order is what
            // makes the returned list's last element the maximum.
            TreeSet<Integer> mediaIdsByAsc = new TreeSet<Integer>();

            // Unique address loop
            for (String addrKey : addrMap.keySet()) {
                Log.secD(TAG, "updateResult() addr : " + addrKey);
                ArrayList<Integer> tmpIds = addrMap.get(addrKey);
                if (tmpIds != null && tmpIds.size() > 0) {
                    Iterator<Integer> it = tmpIds.iterator();
                    int idsNo = 0;
                    while (it.hasNext()) {
                        idsNo++;
                        Integer id = it.next();
                        mediaIdsByAsc.add(id);
                        builder.append(id).append(',');

                        // Flushes every 50 ids; for example, 120 ids with one address become
                        // statements of 50, 50 and 20.
                        if (idsNo % onceUpdateUnit == 0) {
                            // Everything up to the last comma is kept, which drops the trailing
                            // separator: "3,7," becomes "3,7".
                            updateAddress(contentUri, addrKey, builder.substring(0, builder.lastIndexOf(",")).toString());
                            builder.setLength(0);
                        }
                    }

                    // updating remaining data
                    if (builder.length() != 0) {
                        // The builder is empty after this, so the next address starts clean.
                        updateAddress(contentUri, addrKey, builder.substring(0, builder.lastIndexOf(",")).toString());
                        builder.setLength(0);
                    }
                }
            }

            // TAGDB.TAGS - Update all secondary data.
            // condition. requestType is full scan. exist only second data.
            if ((ConvertRequestType.FULL_SCANNED_MEDIA.equals(requestType)
                    || ConvertRequestType.FULL_SCANNED_MEDIA_UPDATE.equals(requestType))
                    && !fromPrevAddrTo.isEmpty()) {
                ArrayList<ContentProviderOperation> tagDboperationlist = new ArrayList<ContentProviderOperation>();
                ContentProviderOperation.Builder sqlbuilder;

                // Matches location-type tag rows whose data equals the old component; the value is
                // bound as an argument and not concatenated into the SQL.
                String selection = "type=" + Constants.TagType.LOCATION.ordinal() + " and "
                        + "data= ?";

                // One update per mapping, setting both data and rawdata to the new component.
                for (Map.Entry<String, String> entry : fromPrevAddrTo.entrySet()) {
                    String from = entry.getKey();
                    String to = entry.getValue();

                    sqlbuilder = ContentProviderOperation.newUpdate(TagDb.Tags.CONTENT_URI);
                    sqlbuilder.withSelection(selection, new String[]{from})
                            .withValue("data", to)
                            .withValue("rawdata", to);
                    tagDboperationlist.add(sqlbuilder.build());
                }

                // Batch update data
                try {
                    if (tagDboperationlist.size() > 0) {
                        // All renames go to the tag provider in one batch; a failure is only
                        // printed, and the media updates above are already written.
                        getApplicationContext().getContentResolver().applyBatch("com.samsung.android.app.galaxyfinder.tag", tagDboperationlist);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }

            // Copies the sorted ids into the list returned to responseTagReady.
            for (Integer mediaid : mediaIdsByAsc) {
                mediaIds.add(mediaid);
            }
        }

        return mediaIds;
    }

    /**
     * Sets addr and the current locale string, for example en_US, on every row whose id is in the
     * comma-separated list.
     */
    private void updateAddress(Uri uri, String addr, String idList) {
        String langageCode = Locale.getDefault().toString();

        ContentValues values = new ContentValues();
        values.put("addr", addr);
        values.put("langagecode", langageCode);

        String selection = null;
        // The ids come from integer values built in updateResult, so the IN list holds only digits
        // and commas.
        selection = MediaStore.Files.FileColumns._ID + " in (" + idList + ")";

        if (Utils.isLoggable()) {
            Log.secV(TAG, "updateAddress() uri = " + uri + ", addr = " + addr + ", selection = " + selection);
        }

        try {
            // A database error is printed and the batch is skipped, with no retry.
            getContentResolver().update(uri, values, selection, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on mHandlerThread, serialising requests from intents and observers with responses from
     * the workers.
     */
    private final class ConvertHandler extends Handler {
        private static final int MSG_GEO_CONVERT_REQUEST = 1;
        private static final int MSG_GEO_CONVERT_RESPONSE = 2;

        public ConvertHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_GEO_CONVERT_REQUEST: {
                    // Cleared first, so a change arriving after this point posts a new delayed
                    // request instead of removing one.
                    bWaitingDelayedMessage = false;
                    // arg1 and arg2 are enum ordinals written by onStartCommand or prepareAction;
                    // an out-of-range value would throw here.
                    MediaType type = MediaType.values()[msg.arg1];
                    ConvertRequestType reqtype = ConvertRequestType.values()[msg.arg2];
                    Uri contentUri = null;
                    if (msg.obj != null) {
                        contentUri = (Uri) msg.obj;
                    }

                    convertAddress(reqtype, type, contentUri);
                }
                break;
                case MSG_GEO_CONVERT_RESPONSE: {
                    Uri uri = (Uri) msg.obj;
                    ConvertRequestType requestType = ConvertRequestType.values()[msg.arg1];
                    // getData() gives an empty Bundle when none was set, so list is null for
                    // requests that updated nothing.
                    ArrayList<Integer> list = msg.getData().getIntegerArrayList("media_ids");

                    sendResponse(requestType, uri, list);
                }
                break;
                default:
                    Log.secE(TAG, "Unknown request message!!!");
                    break;
            }
        }
    }

    private SharedPreferences mLogPrefs = null;
    /**
     * Each media type keeps its progress in its own SharedPreferences file, named after the type.
     */
    private SharedPreferences getLogPrefs(String mediaType) {
        mLogPrefs = getSharedPreferences(mediaType,
                Context.MODE_PRIVATE);

        return mLogPrefs;
    }

    private final String LAST_UPDATED_ID = "last_updated_id";

    private long getPrefsUpdatedId(String mediaType) {
        // Defaults to 0 when nothing is stored, so every positive id counts as new.
        long lastUpdatedId = getLogPrefs(mediaType).getLong(LAST_UPDATED_ID, 0);

        if(Utils.isLoggable()) {
            Log.secD(TAG, "getPrefsUpdatedId() lastUpdatedId = " + lastUpdatedId);
        }

        return lastUpdatedId;
    }

    /**
     * Called from the worker threads after a successful batch; commit writes synchronously, so the
     * next getPrefsUpdatedId sees the new mark.
     */
    private void setPrefsUpdateId(String mediaType, long maxId) {
        SharedPreferences prefs = getLogPrefs(mediaType);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_UPDATED_ID, maxId);

        if (Utils.isLoggable()) {
            Log.secD(TAG, "setPrefsUpdateId() key = " + mediaType + ", current MAX id = " + maxId);
        }

        editor.commit();
    }

    /**
     * Binding is not supported; clients reach the service only through startService intents.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
