package com.ixnotec.dispatch;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Receives service connection callbacks for a ServiceConnector through a proxy
final class ServiceConnectionHandler implements InvocationHandler {
  private ServiceConnector connection;

  ServiceConnectionHandler(ServiceConnector connection) {
    this.connection = connection;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] params) {
    // Get service object
    if (method.getName().equals("onServiceConnected")) {
      // The cancel check and the store happen under the waiter's lock, so a cancelled wait
      // releases the service instead of keeping it.
      synchronized(connection.lock) {
        if (!connection.cancelled) {
          connection.markCompleted();

          // Store the service object
          connection.service = params[1];
          connection.lock.notify();
        } else {
          // Nobody is waiting any more, release the service
          connection.releaseService(params[1]);
        }
      }

    // Handle service disconnects
    } else if (method.getName().equals("onServiceDisconnected")) {
      // A disconnect wakes the waiter without storing any service.
      synchronized(connection.lock) {
        if (!connection.cancelled) {
          connection.markCompleted();
          connection.lock.notify();
        }
      }
    }
    // Both connection callbacks return void, so the proxy result is never used.
    return null;
  }
}
