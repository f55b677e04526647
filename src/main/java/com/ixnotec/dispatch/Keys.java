package com.ixnotec.dispatch;

/**
 * The audio formats that one side of a connection speaks, one codec id (see Flags) a byte; both
 * sides' keys go to the server when the connection opens.
 */
final class Keys {
  private final byte[] bytes;

  Keys(byte[] bytes) {
    this.bytes = bytes;
  }

  byte[] getBytes() {
    return bytes;
  }
}
