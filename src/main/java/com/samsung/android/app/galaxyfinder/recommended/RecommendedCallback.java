/*
 * Single-method callback that ClearRecommendedTask invokes on the main thread after a clear run
 * finishes.
 */
package com.samsung.android.app.galaxyfinder.recommended;

public interface RecommendedCallback {
	public void onChanged();
}
