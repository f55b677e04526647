package com.ixnotec.dispatch;

// Delivers a partial result to the ResultListener
final class PartialDispatch implements Runnable {
  private SessionCallbacks callbacks;
  private PartialResult partial;

  PartialDispatch(SessionCallbacks callbacks, PartialResult partial) {
    this.callbacks = callbacks;
    this.partial = partial;
  }

  @Override
  public void run() {
    // The listener is read when this runs, so a null listener then drops the partial.
    if (callbacks.session.listener != null)
      callbacks.session.listener.onPartial(callbacks.session, partial);
  }
}
