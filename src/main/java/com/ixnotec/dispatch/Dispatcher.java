package com.ixnotec.dispatch;

import java.util.Vector;

/**
 * A worker thread that runs posted Commands one after another on their handler, so that a
 * Connection does its sending and its receiving on one thread.
 */
final class Dispatcher implements Runnable {
  private final Vector queue = new Vector();
  private Thread thread;

  synchronized void prepare() {
    if (thread == null) {
      thread = new Thread(this, "Dispatcher");
      thread.setDaemon(true);
      thread.start();
    }
  }

  synchronized void post(Command command, MessageHandler handler, Thread from) {
    queue.addElement(new Object[] { command, handler, from });
    notify();
  }

  // The thread ends after the command that it is running
  synchronized void shutdown() {
    thread = null;
    notify();
  }

  @Override
  public void run() {
    Thread self = Thread.currentThread();
    while (true) {
      Object[] item;
      synchronized (this) {
        try {
          while (queue.isEmpty() && thread == self) {
            wait();
          }
        } catch (InterruptedException e) {
          return;
        }
        if (thread != self) {
          return;
        }
        item = (Object[])queue.remove(0);
      }
      ((MessageHandler)item[1]).handleMessage(item[0], item[2]);
    }
  }
}
