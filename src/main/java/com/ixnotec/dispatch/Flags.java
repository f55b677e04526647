package com.ixnotec.dispatch;

// Codec ids in Keys
final class Flags {
  // 16 kHz 16-bit mono PCM, what the recognizers send
  static final byte PCM_16K = 1;
  // Set on a codec whose stream chunks start with a length prefix
  static final byte LENGTH_PREFIX = (byte)0x80;

  static boolean hasLengthPrefix(Keys remote) {
    return (remote.getBytes()[0] & LENGTH_PREFIX) != 0;
  }
}
