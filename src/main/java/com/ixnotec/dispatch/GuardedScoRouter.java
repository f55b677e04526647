/*
 * AudioRouter that turns Bluetooth SCO audio on and off through AudioManager, but skips both calls
 * while the shared AudioRouteSupport.scoDisabled flag is set.
 */
package com.ixnotec.dispatch;

import android.content.Context;
import android.media.AudioManager;

// Turn on Bluetooth SCO routing unless it is disabled
final class GuardedScoRouter extends AudioRouter {
  private AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

  public GuardedScoRouter(Context processSession){
    super(processSession);
  }

  @Override
  public final void startRouting() {
    // The flag is read again on each call rather than once at construction.
    if (!AudioRouteSupport.scoDisabled)
      audioManager.startBluetoothSco();
  }

  @Override
  public final void stopRouting() {
    if (!AudioRouteSupport.scoDisabled)
      audioManager.stopBluetoothSco();
  }
}
