package com.ixnotec.dispatch;

// Signals the waiter of a ServiceConnector
public final class ConnectionWaiter {
  private ServiceConnector connection;

  ConnectionWaiter(ServiceConnector connection) {
    this.connection = connection;
  }

  // Wakes the waiter, or disconnects if the wait was cancelled
  public final void notifyConnected() {
    // When the wait was cancelled nobody will use the connection, so it is disconnected here
    // instead.
    synchronized(connection.lock) {
      if (!connection.cancelled) {
        connection.markCompleted();
        connection.lock.notify();
      } else {
        connection.disconnect();
      }
    }
  }

  // Disconnects and wakes the waiter
  public final void closeAndNotify() {
    // Disconnect comes first, so it happens even when the wait was cancelled.
    synchronized(connection.lock) {
      connection.disconnect();
      if (!connection.cancelled) {
        connection.markCompleted();
        connection.lock.notify();
      }
    }
  }
}
