/*
 * Callback invoked through onReleased when SpeechKitWrapper tears down its speech kit.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

public interface WrapperListener {
	public void onReleased();
}
