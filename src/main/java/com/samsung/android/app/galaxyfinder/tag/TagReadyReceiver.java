/*
 * Turns system broadcasts into work for the tag services. Boot starts TagReadyService and moves
 * the application's tag service state forward. Mounting or unmounting the external card changes
 * that state. A finished media scan or a connected Wi-Fi network starts location conversion in
 * LocationTagReadyService, the scan case only when the application reports its tag service ready.
 */
package com.samsung.android.app.galaxyfinder.tag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;

public class TagReadyReceiver extends BroadcastReceiver implements TagConstants {	
	private static final String TAG = TagReadyReceiver.class.getSimpleName();
	/**
	 * Compared with the whole path of the mount URI, so a path with a trailing slash or a
	 * subfolder does not match.
	 */
	private final String exteranlStorageDirectory = "/storage/extSdCard";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();	
		Log.secI(TAG, "[onReceive] Action : " + action +" recevied");

		if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {

			GalaxyFinderApplication galaxyFinderApplication  = GalaxyFinderApplication.getInstance();
	        // A missing application object or a not-ready state drops the scan event; nothing
	        // queues it for later.
	        if (galaxyFinderApplication == null || !galaxyFinderApplication.isTagServiceReady(2)) {
	        	return;
	        }
			
			Intent newIntent = new Intent(context, LocationTagReadyService.class);
			newIntent.setAction("com.samsung.android.app.galaxyfinder.tag.start_location_convert");
			context.startService(newIntent);
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
			|| Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				Log.secD(TAG, "[onReceive] intent.getData() = " + uri.toString() + ", getPath() = " + uri.getPath());
	          	if (exteranlStorageDirectory.equals( uri.getPath() )) {
	          		GalaxyFinderApplication galaxyFinderApplication  = GalaxyFinderApplication.getInstance();
	                
	                if (galaxyFinderApplication != null) {
	                	galaxyFinderApplication.setTagServiceState(4);
	                	Log.secI(TAG,  "[onReceive] " + action + " received. and TagReadyService preprare to ready!!");
	                }
	          	} 
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			GalaxyFinderApplication galaxyFinderApplication  = GalaxyFinderApplication.getInstance();
	        
	        if (galaxyFinderApplication != null) {
	        	galaxyFinderApplication.setTagServiceState(1);
	        	Log.secD(TAG, "[onReceive] " + action + " received. and TagReadyService preprare to ready!!");
	        	
	        	// startService only queues the request, so the state set on the next line is
	        	// already in place before TagReadyService handles the intent.
	        	startService(context);
	        	
	        	galaxyFinderApplication.setTagServiceState(2);
	        	Log.secD(TAG, "[onReceive] " + action + " received. and TagReadyService start!!");
	        }
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra (ConnectivityManager.EXTRA_NETWORK_INFO);

			// Only a connected Wi-Fi network triggers conversion; mobile data and disconnect
			// events are ignored.
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
				Intent newIntent = new Intent(context, LocationTagReadyService.class);
				newIntent.setAction("com.samsung.android.app.galaxyfinder.tag.start_location_convert");
				context.startService(newIntent);
			} 			
		}
	}
	
	private void startService(Context context) {
        // The boot action is reused as the intent action so the service's onStartCommand takes its
        // start-and-sync branch.
        Intent startServiceIntent = new Intent(Intent.ACTION_BOOT_COMPLETED, null, context, TagReadyService.class);
        context.startService(startServiceIntent);        
    }
}
