package com.ixnotec.dispatch;

// Receives what the Sender reads, on the Dispatcher's thread
interface PacketListener {
  void onPacket(Packet packet, byte[] payload);

  /**
   * 1 closed by this side, 4 could not connect, 8 closed by the server or broken.
   */
  void onClose(short status);
}
