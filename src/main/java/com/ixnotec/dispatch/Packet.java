package com.ixnotec.dispatch;

/**
 * The header of a received frame: its type (1 stream, 2 BCP, 3 session) and its code.
 */
final class Packet {
  final byte type;
  final short code;

  Packet(byte type, short code) {
    this.type = type;
    this.code = code;
  }
}
