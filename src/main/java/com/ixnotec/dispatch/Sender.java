package com.ixnotec.dispatch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket of a Connection, used on the Dispatcher's thread. open connects (over TLS when the
 * properties hold "ssl") and sends the handshake, a session frame (3, 256) holding the app key,
 * both sides' keys and the app id. A reader thread hands every frame it reads to the listener on
 * the Dispatcher's thread, and takes the 16-byte session key out of the session frame (3, 257)
 * first. Audio goes as stream frames: 512 [stream id][length][bytes], 1024 [stream id] at its end.
 */
final class Sender implements MessageHandler {
  byte[] sessionKey;
  private final String host;
  private final int port;
  private final String appId;
  private final byte[] appKey;
  private final PacketListener listener;
  private final boolean secure;
  private final Dispatcher dispatcher;
  private volatile Socket socket;
  private OutputStream out;

  Sender(String host, short port, String appId, byte[] appKey, String topic, PacketListener listener,
         Vector properties, Dispatcher dispatcher) {
    this.host = host;
    // The port travels as a short: read it unsigned
    this.port = port & 0xFFFF;
    this.appId = appId;
    this.appKey = appKey;
    this.listener = listener;
    this.secure = properties.contains("ssl");
    this.dispatcher = dispatcher;
  }

  void open(byte[] localKeys, byte[] remoteKeys) {
    try {
      Socket s = secure ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port);
      if (s instanceof SSLSocket) {
        SSLParameters params = ((SSLSocket)s).getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        ((SSLSocket)s).setSSLParameters(params);
      }
      socket = s;
      out = s.getOutputStream();
      byte[] id = appId.getBytes(StandardCharsets.UTF_8);
      byte[] handshake = ByteBuffer.allocate(12 + appKey.length + localKeys.length + remoteKeys.length + id.length)
          .putInt(appKey.length).put(appKey).putInt(localKeys.length).put(localKeys)
          .putInt(remoteKeys.length).put(remoteKeys).put(id).array();
      send(ByteUtils.buildPacket((byte)3, (byte)34, (short)256, handshake), "SEND_OPEN");
      Thread reader = new Thread(() -> read(s), "Sender");
      reader.setDaemon(true);
      reader.start();
    } catch (IOException e) {
      ByteUtils.warn(this, "Unable to connect to " + host + ":" + port + ": " + e);
      closed((short)4);
    }
  }

  // The reader of the socket reports the close; without a socket it is reported here
  void close() {
    Socket s = socket;
    socket = null;
    if (s == null) {
      closed((short)1);
      return;
    }
    try {
      s.close();
    } catch (IOException e) {
    }
  }

  void send(byte[] packet, String label) {
    try {
      out.write(packet);
      out.flush();
    } catch (IOException e) {
      // The reader then finds the socket closed and reports it
      ByteUtils.warn(this, label + " failed: " + e);
      try {
        out.close();
      } catch (IOException e2) {
      }
    }
  }

  void cancel(int requestId) {
    byte[] id = new byte[4];
    ByteUtils.writeInt(requestId, id, 0);
    send(ByteUtils.buildPacket((byte)2, (byte)34, (short)2602, ByteUtils.attachKey(id, sessionKey)), "SEND_BCP_CANCEL");
  }

  void sendStream(byte[] data, int streamId) {
    send(ByteUtils.buildPacket((byte)1, (byte)34, (short)512,
        ByteBuffer.allocate(8 + data.length).putInt(streamId).putInt(data.length).put(data).array()), "SEND_AUDIO");
  }

  void endStream(int streamId) {
    send(ByteUtils.buildPacket((byte)1, (byte)34, (short)1024, ByteBuffer.allocate(4).putInt(streamId).array()),
        "SEND_END_OF_AUDIO");
  }

  private void read(Socket s) {
    try {
      DataInputStream in = new DataInputStream(s.getInputStream());
      while (true) {
        byte type = in.readByte();
        in.readByte();
        short code = in.readShort();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        dispatcher.post(new Command((byte)1, new Object[] { new Packet(type, code), payload }), this,
            Thread.currentThread());
      }
    } catch (IOException e) {
      closed(socket == s ? (short)8 : (short)1);
    }
  }

  // Reported on the Dispatcher's thread after the command that it is running
  private void closed(short status) {
    dispatcher.post(new Command((byte)2, Short.valueOf(status)), this, Thread.currentThread());
  }

  @Override
  public void handleMessage(Object source, Object msg) {
    Command command = (Command)source;
    if (command.type == 2) {
      listener.onClose(((Short)command.data).shortValue());
      return;
    }
    Object[] frame = (Object[])command.data;
    Packet packet = (Packet)frame[0];
    byte[] payload = (byte[])frame[1];
    if (packet.type == 3 && packet.code == 257) {
      sessionKey = Arrays.copyOf(payload, 16);
    }
    listener.onPacket(packet, payload);
  }
}
