package com.ixnotec.dispatch;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of a task whose listener is called on the caller's context: the Handler that it was given,
 * else the main thread.
 */
abstract class SessionBase {
  final Object monitor = new Object();
  private final Handler context;

  SessionBase(Object threadContext) {
    context = threadContext != null ? (Handler)threadContext : new Handler(Looper.getMainLooper());
  }

  final void postToContext(Runnable runnable) {
    context.post(runnable);
  }
}
