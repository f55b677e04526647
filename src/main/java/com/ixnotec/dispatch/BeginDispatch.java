/*
 * Runnable that calls onRecordingBegin on the session listener of the given callbacks, skipping
 * the call while that listener is null.
 */
package com.ixnotec.dispatch;

// Delivers the begin callback to the ResultListener
final class BeginDispatch implements Runnable {
  private SessionCallbacks callbacks;

  BeginDispatch(SessionCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public void run() {
    if (callbacks.session.listener != null)
      callbacks.session.listener.onRecordingBegin(callbacks.session);
  }
}
