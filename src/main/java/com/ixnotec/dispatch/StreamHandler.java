package com.ixnotec.dispatch;

import java.net.ProtocolException;

// Receives the data of an incoming stream registered with Connection.registerStream
interface StreamHandler {
  void handle(byte[] data, int off, int len, boolean last) throws ProtocolException;
}
