/*
 * Runnable that passes a stored Recognition to the session listener's onResults, or does nothing
 * when no listener is set; dispatchResult creates it.
 */
package com.ixnotec.dispatch;

import com.ixnotec.nmdp.speechkit.Recognition;

// Delivers the result set to the ResultListener
final class ResultDispatch implements Runnable {
  private SessionCallbacks callbacks;
  private Recognition result;
  
  ResultDispatch(SessionCallbacks callbacks, Recognition result) {
    this.callbacks = callbacks;
    this.result = result;
  }
  
  @Override
  public void run() {
    if (callbacks.session.listener != null)
      callbacks.session.listener.onResults(callbacks.session, result);
  }
}
