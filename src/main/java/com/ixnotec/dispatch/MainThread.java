package com.ixnotec.dispatch;

import android.os.Handler;
import android.os.Looper;

// Runs work on the application's main thread
final class MainThread {
  static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
