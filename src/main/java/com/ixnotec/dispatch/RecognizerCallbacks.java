/*
 * Relays events from the underlying recognizer to a BaseRecognizer, acting only when the event's
 * EventData is the recognizer's current one and ignoring any other. Errors become RecognitionError
 * partials, stop maps to dispatchBegin, cancel to dispatchEnd, and finish dispatches the parser's
 * result.
 */
package com.ixnotec.dispatch;

/* package */ final class RecognizerCallbacks implements RecognizerEvents {
  private BaseRecognizer recognizer;

  RecognizerCallbacks(BaseRecognizer recognizer) {
    this.recognizer = recognizer;
  }

  @Override
  public final void onStarted(EventData eventData) {
    if (recognizer.current == eventData)
      recognizer.handleStarted();
  }

  @Override
  public final void onError(EventData eventData, int e, String source, String text) {
    if (recognizer.current == eventData)
      recognizer.dispatchPartial(new RecognitionError(e, source, text));
  }

  @Override
  public final void onStopped(EventData eventData) {
    if (recognizer.current == eventData)
      recognizer.dispatchBegin();
  }

  @Override
  public final void onCancelled(EventData eventData) {
    if (recognizer.current == eventData)
      recognizer.dispatchEnd();
  }

  @Override
  public final void onFinished(EventData eventData) {
    if (recognizer.current == eventData)
      recognizer.dispatchResult(recognizer.parser.getResult());
  }
}
