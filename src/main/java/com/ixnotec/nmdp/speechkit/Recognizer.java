package com.ixnotec.nmdp.speechkit;

/**
 * One recognition, made by the speech kit's createRecognizer: start records the speech and
 * streams it to the server, stopRecording ends the recording early, cancel drops the recognition.
 * The Listener is called on the thread of the Handler given to createRecognizer, or on the main
 * thread.
 */
public interface Recognizer {
  void start();

  void stopRecording();

  void cancel();

  /**
   * The level of the audio being recorded, in dB of 16-bit samples (silence 0, full scale about
   * 90).
   */
  float getAudioLevel();

  public interface Listener {
    void onRecordingBegin(Recognizer recognizer);

    void onRecordingDone(Recognizer recognizer);

    void onResults(Recognizer recognizer, Recognition results);

    void onError(Recognizer recognizer, SpeechError error);
  }
}
