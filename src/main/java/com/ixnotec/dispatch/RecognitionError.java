package com.ixnotec.dispatch;

import com.ixnotec.nmdp.speechkit.SpeechError;

// How a recognition failed: its code, where it failed and the text that came with it
final class RecognitionError implements SpeechError {
  private final int code;
  final String source;
  final String text;

  RecognitionError(int code, String source, String text) {
    this.code = code;
    this.source = source;
    this.text = text;
  }

  @Override
  public int getErrorCode() {
    return code;
  }
}
