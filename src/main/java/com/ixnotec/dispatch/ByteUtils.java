package com.ixnotec.dispatch;

import android.util.Log;
import java.nio.ByteBuffer;

// Big-endian numbers in byte arrays, frames, and the library's log
final class ByteUtils {
  static short readShort(byte[] bytes, int off) {
    return ByteBuffer.wrap(bytes).getShort(off);
  }

  static int readInt(byte[] bytes, int off) {
    return ByteBuffer.wrap(bytes).getInt(off);
  }

  static void writeInt(int value, byte[] bytes, int off) {
    ByteBuffer.wrap(bytes).putInt(off, value);
  }

  // A frame: type (proto) byte, version byte, command short, payload length int, payload
  static byte[] buildPacket(byte proto, byte version, short command, byte[] payload) {
    return ByteBuffer.allocate(8 + payload.length).put(proto).put(version).putShort(command)
        .putInt(payload.length).put(payload).array();
  }

  // The 16-byte session key, then the payload
  static byte[] attachKey(byte[] payload, byte[] key) {
    return ByteBuffer.allocate(16 + payload.length).put(key, 0, 16).put(payload).array();
  }

  static void warn(Object source, String message) {
    Log.w(source.getClass().getSimpleName(), message);
  }

  static void error(Object source, String message, Throwable e) {
    Log.e(source.getClass().getSimpleName(), message, e);
  }
}
