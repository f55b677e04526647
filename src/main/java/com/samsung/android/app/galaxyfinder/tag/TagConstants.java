/*
 * Lists the action kinds that decide whether tag readiness also runs a sync.
 */
package com.samsung.android.app.galaxyfinder.tag;

public interface TagConstants {
	public enum TagReadyActionType {
		START_AND_SYNC,
		START_ONLY,
		INVALID_ACTION,
		;
	}
}
