package com.ixnotec.dispatch;

// Receives the level of the audio being recorded
interface ProgressCallback {
  void onProgress(float value);
}
