package com.ixnotec.dispatch;

import com.ixnotec.nmdp.speechkit.SpeechError;

/**
 * A recognition as its task drives it, on the main thread: start makes a new low-level recognizer
 * (the EventData that its events must carry) with a new parser, stop ends its recording, cancel
 * drops it, so that its later events are ignored, and reports CANCELLED.
 */
abstract class BaseRecognizer {
  private final RecognizerFactory factory;
  private final boolean isBeep;
  private final boolean isVAD;
  private final String topic;
  private final String prompt;
  private final ProgressCallback progress;
  // Prompts at recording begin (beep mode), recording done, result and error; see onEvent
  private final Callback[] prompts;
  volatile EventData current;
  Parser parser;

  BaseRecognizer(RecognizerFactory factory, boolean isBeep, boolean isVAD, String topic, String prompt,
                 ProgressCallback progress) {
    this.factory = factory;
    this.isBeep = isBeep;
    this.isVAD = isVAD;
    this.topic = topic;
    this.prompt = prompt;
    this.progress = progress;
    prompts = factory.session.prompts.clone();
  }

  protected abstract EventData createRecognizer(RecognizerFactory factory, boolean isBeep, boolean isVAD,
      String topic, String prompt, ProgressCallback listener, Callback begin, Callback partial,
      Callback result, Callback finish, Parser parser, RecognizerEvents cb);

  protected abstract Parser createParser();

  protected abstract void dispatchPartial(SpeechError e);

  protected abstract void dispatchResult(Object outcome);

  protected abstract void dispatchBegin();

  protected abstract void dispatchEnd();

  final void start() {
    parser = createParser();
    current = createRecognizer(factory, isBeep, isVAD, topic, prompt, progress,
        prompts[0], prompts[1], prompts[2], prompts[3], parser, new RecognizerCallbacks(this));
    current.start();
  }

  final void stop() {
    if (current != null)
      current.stop();
  }

  final void cancel() {
    if (current != null) {
      current.cancel();
      current = null;
      dispatchPartial(new RecognitionError(SpeechError.CANCELLED, "client", null));
    }
  }

  // The level shown is this recording's, from silence on
  final void handleStarted() {
    progress.onProgress(0);
  }

  // Sets prompt 'what' (0 to 3, as in prompts) of this recognizer
  final void onEvent(int what, Event data) {
    prompts[what] = data;
  }
}
