/*
 * Keeps a TagReady object running for every searchable app that declares tag search and a tag
 * provider URI. onCreate performs a start-only pass; a boot intent then repeats the pass with
 * sync, and a reload intent repeats it without. Objects come from TagReadyFactory, so repeated
 * passes reuse the same instances, and onDestroy stops all of them and empties the local table.
 */
package com.samsung.android.app.galaxyfinder.tag;

import android.app.InsightSearch;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.ApplicationStatusReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TagReadyService extends Service implements TagConstants {	
	
	private static final String TAG = TagReadyService.class.getSimpleName();
	private SearchManager mSearchManager = null;
	/**
	 * Keyed by suggest package; a later pass writes the same key again with the same cached
	 * object.
	 */
	private HashMap<String, TagReady> mTagSearchApp = new HashMap<String, TagReady>();
	private boolean isRunningService = false;
	/**
	 * Registered while the service runs: since API 24 and 26 manifest receivers no longer get
	 * CONNECTIVITY_ACTION, MEDIA_SCANNER_FINISHED and the package broadcasts.
	 */
	private final TagReadyReceiver mTagReadyReceiver = new TagReadyReceiver();
	private final ApplicationStatusReceiver mApplicationStatusReceiver = new ApplicationStatusReceiver();
	
    @Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
    private void init() {
    	mSearchManager = (SearchManager)this.getSystemService(Service.SEARCH_SERVICE);    	
		registerReceivers();
		startTagReady(TagReadyActionType.START_ONLY);
    }
    
	private void registerReceivers() {
		IntentFilter scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		scanFilter.addDataScheme("file");
		registerReceiver(mTagReadyReceiver, scanFilter);
		registerReceiver(mTagReadyReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		registerReceiver(mApplicationStatusReceiver, packageFilter);
	}

    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}	
	
	/**
	 * Nothing runs if the search service could not be obtained, and isRunningService then keeps
	 * its old value.
	 */
	private void startTagReady(TagReadyActionType actionType) {
		if (mSearchManager != null) {
        	List <SearchableInfo> searchableApps = InsightSearch.getSearchablesInInsightSearch(mSearchManager, true);
        	TagReady    tagReady;
        	TagReadyFactory tagReadyFactory = TagReadyFactory.getInstance(getApplicationContext());
        	
        	for (SearchableInfo searchable : searchableApps) {
        		String tagSearch = InsightSearch.getAdvancedSearchType(searchable);
        		// Apps whose advanced search type is null or lacks the text "tagSearch" are
        		// skipped before the provider URI is checked.
        		if (tagSearch == null || tagSearch.contains("tagSearch") == false) 
        			continue;
        		
        		if (InsightSearch.getTagProviderUri(searchable) != null) {
        			
        			Log.secI(TAG,  "start searchable.getSuggestPackage() : " + searchable.getSuggestPackage());
	        		tagReady = tagReadyFactory.getTagReady(searchable);
	        		// A factory object that an earlier service instance stopped follows its app again.
	        		tagReady.onStart();
	        		
					// Sync runs only on a start-and-sync pass and only for objects whose media
					// tags are not yet ready, so a second boot intent skips objects already ready.
					if (TagReadyActionType.START_AND_SYNC.equals(actionType) == true &&
						tagReady.isMediaTagReady() == false) {
						Log.secD(TAG, "startTagReady : " + tagReady.toString() + " start and sync!!!");
						tagReady.sync();	
					}
					
        			mTagSearchApp.put(searchable.getSuggestPackage(), tagReady);
        		}
        	}
        	
        	isRunningService = true;
		}
    }
	
	private void stopTagReady() {
		if (mTagSearchApp != null && mTagSearchApp.size() > 0) {
			Map.Entry<String, TagReady> entry = null;
			
			Iterator<Map.Entry<String, TagReady>> iterator = mTagSearchApp.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				if (entry.getValue() != null) {
					Log.secD(TAG, "stopTagReady() : packageName = "+ entry.getKey() + " TagReady = " + entry.getValue().toString ());
					// The factory keeps these objects after onStop, so a new service instance
					// later gets the same objects back and starts them again.
					entry.getValue().onStop();
				}
			}
			mTagSearchApp.clear();
        }
		
		isRunningService = false;
	}
	
	@Override
	public void onDestroy() {
		stopTagReady();	
		unregisterReceiver(mTagReadyReceiver);
		unregisterReceiver(mApplicationStatusReceiver);
		super.onDestroy();
	}

 	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
 		super.onStartCommand(intent, flags, startId);

 		if (intent != null) {
 			String action = intent.getAction();
			
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            	startTagReady(TagReadyActionType.START_AND_SYNC);
            } else if ("com.samsung.android.app.galaxyfinder.tag.start_service".equals(action)) {
            	Log.secD(TAG, "onStartCommand() : " + action + ", isRunningService = " + isRunningService);
            } else if ("com.samsung.android.app.galaxyfinder.tag.reload_service".equals(action)) {
            	startTagReady(TagReadyActionType.START_ONLY);
            }
 		}
 		
 		// After a kill the system restarts the service with a null intent, which skips every
 		// branch and leaves only onCreate's start-only pass.
 		return START_STICKY;
    }
    
}
