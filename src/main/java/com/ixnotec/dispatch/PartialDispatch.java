/*
 * Hands a stored SpeechError to the session listener's onError, or does nothing without a
 * listener; recognizer errors reach it via dispatchPartial.
 */
package com.ixnotec.dispatch;

import com.ixnotec.nmdp.speechkit.SpeechError;

// Delivers a partial result to the ResultListener
final class PartialDispatch implements Runnable {
  private SessionCallbacks callbacks;
  private SpeechError partial;

  PartialDispatch(SessionCallbacks callbacks, SpeechError partial) {
    this.callbacks = callbacks;
    this.partial = partial;
  }

  @Override
  public void run() {
    if (callbacks.session.listener != null)
      callbacks.session.listener.onError(callbacks.session, partial);
  }
}
