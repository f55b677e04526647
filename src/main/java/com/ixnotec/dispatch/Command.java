package com.ixnotec.dispatch;

// A unit of work for the Dispatcher
final class Command {
  final byte type;
  final Object data;

  Command(byte type, Object data) {
    this.type = type;
    this.data = data;
  }
}
