package com.ixnotec.dispatch;

// Stores progress updates reported by the recognizer in the task
final class ProgressListener implements ProgressCallback {
  private RecognizerTask task;

  ProgressListener(RecognizerTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(float value) {
    // Shares task.lock with getProgress so reads see the latest value.
    synchronized(task.lock) {
      task.progress = value;
    }
  }
}
