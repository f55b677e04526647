package com.ixnotec.dispatch;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;

// Routes the audio of a recognition between startRouting and stopRouting
abstract class AudioRouter {
  final Context context;
  // The headset profile, for the routers that drive the headset itself
  BluetoothHeadset headset;

  AudioRouter(Context context) {
    this.context = context;
  }

  public abstract void startRouting();

  public abstract void stopRouting();
}
