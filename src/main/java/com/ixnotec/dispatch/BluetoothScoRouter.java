/*
 * AudioRouter whose start and stop calls turn Bluetooth SCO audio on and off through the platform
 * AudioManager, with no condition.
 */
package com.ixnotec.dispatch;

import android.content.Context;
import android.media.AudioManager;

// Turn on Bluetooth SCO for routing
final class BluetoothScoRouter extends AudioRouter {
  /**
   * Reads the inherited context, which the superclass constructor has already set before this
   * initializer runs.
   */
  private AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

  public BluetoothScoRouter(Context processSession){
    super(processSession);
  }

  @Override
  public final void startRouting() {
    audioManager.startBluetoothSco();
  }

  @Override
  public final void stopRouting() {
    audioManager.stopBluetoothSco();
  }
}
