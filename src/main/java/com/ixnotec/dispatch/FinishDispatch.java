package com.ixnotec.dispatch;

// Cancels the recognition of the task's recognizer on the main thread
final class FinishDispatch implements Runnable {
  private RecognizerTask task;

  FinishDispatch(RecognizerTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.recognizer.cancel();
  }
}
