package com.samsung.android.app.galaxyfinder.recommended.item;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One kind of recommendation card. refresh() runs off the main thread after the recommend table
 * was emptied, and writes this kind's rows again, at most maxCount of them.
 */
public abstract class RecommendedItem {

	protected final Context context;
	protected final int maxCount;

	/**
	 * The same form as RecommendedManager.dateFormat, so that date_added sorts as text.
	 */
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSSZ");

	protected RecommendedItem(int maxCount) {
		this.context = GalaxyFinderApplication.getInstance().getApplicationContext();
		this.maxCount = maxCount;
	}

	protected String formatDate(long time) {
		return dateFormat.format(new Date(time));
	}

	public abstract void refresh();
}
