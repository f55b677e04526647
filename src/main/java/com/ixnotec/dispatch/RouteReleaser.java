package com.ixnotec.dispatch;

import android.content.Context;

// Routes audio by connecting and disconnecting the headset audio
final class RouteReleaser extends AudioRouter {
  public RouteReleaser(Context processSession){
    super(processSession);
  }

  @Override
  public final void startRouting() {
    // Start and stop map directly onto headset audio connect and disconnect.
    headset.connectAudio();
  }

  @Override
  public final void stopRouting() {
    headset.disconnectAudio();
  }
}
