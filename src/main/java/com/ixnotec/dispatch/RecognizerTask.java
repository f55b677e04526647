package com.ixnotec.dispatch;

// Base task that runs a recognizer for a session
abstract class RecognizerTask extends SessionBase implements RecognitionListener {
  // Host session for this recognizer
  final Session session;

  BaseRecognizer recognizer;
  float progress;
  final Object lock;
  private Runnable pendingStart;
  String grammar;

  /**
   * The start is only stored here; subclasses call runPending once their own fields are set, so
   * the start task sees them.
   */
  public RecognizerTask(Session owner, String language, int style, String topic, String prompt, Object threadContext) {
    super(threadContext);

    // Store our host
    this.session = owner;
    progress = 0;
    lock = new Object();

    grammar = prompt;

    // Store pending task
    pendingStart = new StartRunnable(this, language, style, topic);
  }

  // Create a Recognizer for us to use (implemented by subclasses)
  protected abstract BaseRecognizer createRecognizer(RecognizerFactory factory,
    String language, boolean isBeep, boolean isVad, String topic, String prompt, ProgressCallback progress);

  /**
   * Each entry point checks the session on the caller's thread, then does its work on the main
   * thread.
   */
  public void stopRecording() {
    // Check the session, then hand over to the main thread
    session.ensureActive();
    MainThread.post(new StopDispatch(this));
  }

  // Handle event data
  @Override
  public void onEvent(int what, Event data) {
    session.ensureActive();
    MainThread.post(new EventDispatch(this, what, data));
  }

  public void start() {
    session.ensureActive();
    MainThread.post(new StartDispatch(this));
  }
  
  public void cancel() {
    session.ensureActive();
    MainThread.post(new FinishDispatch(this));
  }

  /**
   * ProgressListener writes progress under the same lock, so this returns the latest value.
   */
  public float getAudioLevel() {
    synchronized(lock) {
      return this.progress;
    }
  }

  // Posts the pending start task; called once the subclass constructor is done
  protected final void runPending() {
    // Clearing pendingStart makes later calls do nothing, so the start is posted at most once.
    if (pendingStart != null) {
      MainThread.post(pendingStart);
      pendingStart = null;
    }
  }
}
