package com.ixnotec.dispatch;

// Delivers the result set to the ResultListener
final class ResultDispatch implements Runnable {
  private SessionCallbacks callbacks;
  private ResultSet result;
  
  ResultDispatch(SessionCallbacks callbacks, ResultSet result) {
    this.callbacks = callbacks;
    this.result = result;
  }
  
  @Override
  public void run() {
    // The result set is fixed when posted; only the listener is read at run time.
    if (callbacks.session.listener != null)
      callbacks.session.listener.onResult(callbacks.session, result);
  }
}
