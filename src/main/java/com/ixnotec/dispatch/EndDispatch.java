/*
 * Runnable that calls onRecordingDone on the session listener of the given callbacks, doing
 * nothing when that listener is null.
 */
package com.ixnotec.dispatch;

// Delivers the end callback to the ResultListener
final class EndDispatch implements Runnable {
  private SessionCallbacks callbacks;
  
  EndDispatch(SessionCallbacks callbacks) {
    this.callbacks = callbacks;
  }
  
  @Override
  public void run() {
    if (callbacks.session.listener != null)
      callbacks.session.listener.onRecordingDone(callbacks.session);
  }
}
