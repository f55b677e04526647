/*
 * Language recognizer bound to a SessionRecognizer that turns each outcome (error, result, begin,
 * end) into a dispatch Runnable and posts it through the session's postToContext.
 */
package com.ixnotec.dispatch;

import com.ixnotec.nmdp.speechkit.Recognition;
import com.ixnotec.nmdp.speechkit.SpeechError;

// Forwards recognizer callbacks to the session's ResultListener
final class SessionCallbacks extends LanguageRecognizer {
  /**
   * Owning session; each dispatch Runnable reads its listener at run time, not when posted.
   */
  final SessionRecognizer session;

  SessionCallbacks(SessionRecognizer session, RecognizerFactory factory,
                   String language, boolean isBeep, boolean isVAD, String topic, ProgressCallback listener) {
    
    super(factory, language, isBeep, isVAD, topic, listener);
    this.session = session;
  }

  @Override
  protected final void dispatchPartial(SpeechError e) {
    session.postToContext(new PartialDispatch(this, e));
  }

  @Override
  protected final void dispatchResult(Object outcome) {
    // The cast relies on the parser's result being a Recognition, as RecognitionResults is.
    Recognition outcome2 = (Recognition)outcome;
    session.postToContext(new ResultDispatch(this, outcome2));
  }

  @Override
  protected final void dispatchBegin() {
    session.postToContext(new BeginDispatch(this));
  }

  @Override
  protected final void dispatchEnd() {
    session.postToContext(new EndDispatch(this));
  }
}
