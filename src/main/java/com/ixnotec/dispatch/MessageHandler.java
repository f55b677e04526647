package com.ixnotec.dispatch;

// Runs a Command on the Dispatcher's thread; msg is the thread that posted it
interface MessageHandler {
  void handleMessage(Object source, Object msg);
}
