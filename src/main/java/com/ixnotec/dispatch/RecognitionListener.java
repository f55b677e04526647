package com.ixnotec.dispatch;

// Receives events for a recognizer
interface RecognitionListener {
  /**
   * RecognizerTask re-posts each call to the main thread.
   */
  void onEvent(int what, Event data);
}
