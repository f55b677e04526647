/*
 * Holds a static list of recommended items, seeded with a tip item and an app item when the
 * singleton is first built, and runs ClearRecommendedTask to wipe stored recommendations and
 * refresh those items. startClear starts a new task only when none has run yet or the last one has
 * finished, so calls made while a task is pending or running start nothing. The listener set
 * through setListener is told through onChanged when a run completes.
 */
package com.samsung.android.app.galaxyfinder.recommended;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.samsung.android.app.galaxyfinder.recommended.item.RecommendedAppItem;
import com.samsung.android.app.galaxyfinder.recommended.item.RecommendedItem;
import com.samsung.android.app.galaxyfinder.recommended.item.RecommendedTipItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecommendedManager {
	static final String TAG = RecommendedManager.class.getSimpleName();
		
	/**
	 * Static and package-visible so that ClearRecommendedTask can iterate it; each construction of
	 * a manager appends two more items.
	 */
	static ArrayList<RecommendedItem> items = new ArrayList<RecommendedItem>();
	
	private static RecommendedManager sInstance = null;
	private static AsyncTask<Void, Void, Void> clearTask = null;
	private SharedPreferences preferences = null;
	private static final Object taskLock = new Object();
	
	/**
	 * Package-visible so that ClearRecommendedTask can read it in onPostExecute; it may be null,
	 * and the task then skips the call.
	 */
	RecommendedCallback listener = null;
	
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSSZ");
	
	private RecommendedManager() {
		addDefaultItems();
	}
	
	private void addDefaultItems(){
		if(items != null){
			items.add(new RecommendedTipItem(5));
			items.add(new RecommendedAppItem(4));
		}
	}

	public static RecommendedManager getInstance() {
		if (sInstance == null) {
			sInstance = new RecommendedManager();
		}
		return sInstance;
	}
	
	public void setListener(final RecommendedCallback callback) {
		this.listener = callback;
	}
	
	public void startClear() {
		// The lock makes the status check and the start one step, so two quick calls from
		// different threads start only one task.
		synchronized (taskLock) {
			if (clearTask == null
					|| clearTask.getStatus() == AsyncTask.Status.FINISHED) {
				clearTask = new ClearRecommendedTask(this);

				clearTask.execute((Void)null, (Void)null,
						(Void)null);
			}
		}
	}
}
