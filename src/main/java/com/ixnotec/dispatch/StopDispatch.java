package com.ixnotec.dispatch;

// Ends the recording of the task's recognizer on the main thread
final class StopDispatch implements Runnable {
  private RecognizerTask task;

  StopDispatch(RecognizerTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.recognizer.stop();
  }
}
