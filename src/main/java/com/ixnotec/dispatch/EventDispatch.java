package com.ixnotec.dispatch;

// Used to run event code in the main thread
final class EventDispatch implements Runnable {
  private RecognizerTask task;
  private int what;
  private Event data;
  
  EventDispatch(RecognizerTask task, int what, Event data) {
    this.task = task;
    this.what = what;
    this.data = data;
  }

  /**
   * Reads recognizer only when run, so it relies on StartRunnable having set it on the main thread
   * first.
   */
  @Override
  public final void run() {
    ((RecognizerTask)task).recognizer.onEvent(what, data);
  }
}
