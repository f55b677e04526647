/*
 * Creates the task's recognizer from the session's factory and stores it on the task.
 */
package com.ixnotec.dispatch;

// Creates the task's recognizer on the main thread
final class StartRunnable implements Runnable {
  private RecognizerTask task;
  private String language;
  private int mode;
  private String topic;
  
  StartRunnable(RecognizerTask task, String language, int mode, String topic) {
    this.task = task;
    this.language = language;
    this.mode = mode;
    this.topic = topic;
  }

  @Override
  public final void run() {
    // Mode 1 sets beep and mode 2 sets VAD; any other value, such as 0, sets neither, and both are
    // never on together.
    task.recognizer = ((RecognizerTask)task).createRecognizer(task.session.getRecognizerFactory(),
      language, mode == 1, mode == 2, topic, task.grammar,
      new ProgressListener(task)
    );
  }
}
