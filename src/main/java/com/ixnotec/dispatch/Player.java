package com.ixnotec.dispatch;

import android.content.res.AssetFileDescriptor;

// Plays a sound file
interface Player {
  void play(AssetFileDescriptor descriptor);
}
