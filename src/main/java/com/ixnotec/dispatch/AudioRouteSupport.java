package com.ixnotec.dispatch;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

// Chooses the audio route of a recognition: Bluetooth SCO while a headset microphone is connected
final class AudioRouteSupport {
  // Set where the platform can't use SCO outside a call
  static boolean scoDisabled;

  static AudioRouter create(Context context) {
    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
      if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
        scoDisabled = !audioManager.isBluetoothScoAvailableOffCall();
        return new GuardedScoRouter(context);
      }
    }
    return null;
  }
}
