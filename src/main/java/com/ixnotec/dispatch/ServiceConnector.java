package com.ixnotec.dispatch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * A wait for the Bluetooth headset profile service: ServiceConnectionHandler and ConnectionWaiter
 * end it under lock, leaving the profile proxy in service, or release the proxy when the wait was
 * cancelled.
 */
final class ServiceConnector {
  final Object lock = new Object();
  boolean cancelled;
  boolean completed;
  Object service;

  void markCompleted() {
    completed = true;
  }

  void disconnect() {
    releaseService(service);
    service = null;
  }

  void releaseService(Object proxy) {
    if (proxy != null) {
      BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, (BluetoothProfile)proxy);
    }
  }
}
