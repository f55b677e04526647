/*
 * Runnable that passes the descriptor given at construction to the player's play method when run.
 */
package com.ixnotec.dispatch;

import android.content.res.AssetFileDescriptor;

// Hands an asset file to the player
final class AssetPlayback implements Runnable {
  private Player player;
  private AssetFileDescriptor descriptor;

  AssetPlayback(Player player, AssetFileDescriptor descriptor) {
    this.player = player;
    this.descriptor = descriptor;
  }

  @Override
  public void run() {
    player.play(descriptor);
  }
}
