/*
 * Clears recommendations in three steps on an AsyncTask. Before the background work, it deletes
 * every row at the recommended content URI. In the background, it calls refresh on each non-null
 * item in RecommendedManager's shared list. Afterwards, it calls onChanged on the owner's listener
 * if one is set. RecommendedManager.startClear creates and executes it.
 */
package com.samsung.android.app.galaxyfinder.recommended;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.recommended.item.RecommendedItem;
import com.samsung.android.app.galaxyfinder.recommended.db.RecommendedContract;

class ClearRecommendedTask extends AsyncTask<Void, Void, Void> {
	final RecommendedManager owner;
	
	ClearRecommendedTask(RecommendedManager manager) {
		owner = manager;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ContentResolver resolver = GalaxyFinderApplication.getInstance()
				.getApplicationContext().getContentResolver();

		int deleted = resolver.delete(RecommendedContract.CONTENT_URI, null, null);
		Log.secD(RecommendedManager.TAG,
				"delete() recommend " + deleted + " rows deleted");

	}

	@Override
	protected Void doInBackground(Void... params) {
		return clearItems(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyListener(result);
	}
	
	protected Void clearItems(Void... params) {
		// Reads the static list directly; a null or empty list skips the loop.
		if (RecommendedManager.items != null
				&& !RecommendedManager.items.isEmpty()) {
			for (RecommendedItem item : RecommendedManager.items) {
				if (item != null) {
					item.refresh();
				}
			}
		}
		return null;
	}

	protected void notifyListener(Void result) {
		// AsyncTask's own onPostExecute does nothing, so the listener call is the only effect.
		super.onPostExecute(result);
		if (owner.listener != null) {
			owner.listener.onChanged();
		}
	}

}
