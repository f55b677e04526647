/*
 * The four states the voice input screen moves between through setState.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

enum VoiceState {
    PREPARING, IDLE, LISTENING, RECOGNIZING
}
