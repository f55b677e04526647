/*
 * AudioRouter that starts and stops headset voice recognition on the first connected device.
 */
package com.ixnotec.dispatch;

import android.content.Context;

// Routes audio through voice recognition on the connected device
final class RouteStarter extends AudioRouter {
  public RouteStarter(Context processSession){
    super(processSession);
  }

  @Override
  public final void startRouting() {
    // An empty device list makes this a no-op; otherwise index 0 of a fresh query of the device
    // list is used.
    if (!headset.getConnectedDevices().isEmpty()) {
      headset.startVoiceRecognition(headset.getConnectedDevices().get(0));
    }
  }

  @Override
  public final void stopRouting() {
    if (!headset.getConnectedDevices().isEmpty()) {
      headset.stopVoiceRecognition(headset.getConnectedDevices().get(0));
    }
  }
}
