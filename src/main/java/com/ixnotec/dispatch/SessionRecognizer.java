/*
 * Session recognizer task that keeps the client's listener, then posts the pending start, which
 * builds its recognizer as a SessionCallbacks bound here; no prompt is passed.
 */
package com.ixnotec.dispatch;

import com.ixnotec.nmdp.speechkit.Recognizer;

final class SessionRecognizer extends RecognizerTask implements Recognizer {
  Recognizer.Listener listener;

  public SessionRecognizer(Session owner, String language, int style, String topic, Recognizer.Listener listener, Object threadContext){
    super(owner, language, style, topic, null, threadContext);

    // Set before runPending so the start posted afterwards runs with the listener already in
    // place.
    synchronized(monitor) {
      // Store notification interface
      this.listener = listener;
    }

    // Initiate pending work 
    runPending();
  }

  @Override
  protected final BaseRecognizer createRecognizer(RecognizerFactory factory,
    String language, boolean isBeep, boolean isVAD, String topic, String prompt, ProgressCallback listener) {
    return new SessionCallbacks(this, factory, language, isBeep, isVAD, topic, listener);
  }
}
