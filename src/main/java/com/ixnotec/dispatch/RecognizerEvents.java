package com.ixnotec.dispatch;

/**
 * What a low-level recognizer reports, each with itself as the EventData: onStarted once its query
 * is sent, onStopped when recording begins, onCancelled when recording is done, onFinished once the
 * parser holds the result, onError when it ends without one.
 */
interface RecognizerEvents {
  void onStarted(EventData eventData);

  void onError(EventData eventData, int code, String source, String text);

  void onStopped(EventData eventData);

  void onCancelled(EventData eventData);

  void onFinished(EventData eventData);
}
