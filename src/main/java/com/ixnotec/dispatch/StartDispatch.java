package com.ixnotec.dispatch;

// Starts the recognition of the task's recognizer on the main thread
final class StartDispatch implements Runnable {
  private RecognizerTask task;

  StartDispatch(RecognizerTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.recognizer.start();
  }
}
