/*
 * Keeps one client session over a Sender. Outgoing requests, stream chunks, resource releases and
 * cancels become Command objects. Each goes straight to the Dispatcher when a session key exists
 * and nothing is queued; otherwise it goes into the pending queue. The Dispatcher gets each
 * command together with this connection as its handler, and handleMessage turns the command type
 * into Sender calls. Incoming packets arrive through onPacket, which routes stream data to
 * registered StreamHandlers and replies to ResponseListeners keyed by call uid. On the
 * session-established packet it stores the key and replays the queue in order, while onClose
 * notifies listeners, clears the queue and listeners, and drops the session key.
 */
package com.ixnotec.dispatch;

import java.io.ByteArrayOutputStream;
import java.net.ProtocolException;
import java.util.Hashtable;
import java.util.Vector;

public final class Connection
  implements MessageHandler, PacketListener
{
  private static byte[] defaultKey = new byte[16];
  /**
   * Shared by every connection; nextId hands out values from 1 up to Integer.MAX_VALUE under the
   * class lock.
   */
  private static int idCounter = 1;
  
  private String host;
  private short port;
  private Dispatcher callback;
  private ConnectionListener listener;
  private Operation errorHandler;
 
  private Vector pending; //Actions that must be executed, but are waiting for the connection to be established first.
  /**
   * Maps a call uid (Long) to the ResponseListener waiting for that request's replies. Entries are
   * added when a request is sent and removed on a final result, an error or a non-200 status.
   */
  private Hashtable responseHandlers;
  /**
   * Maps a stream id (Integer) to its StreamHandler; an entry stays until the stream-end packet
   * removes it.
   */
  private Hashtable streamHandlers;
  /**
   * ResponseListeners that get broadcast events: status notifications, the session key, resets
   * before stream sends and the close status.
   */
  private Vector listeners;
  
  /**
   * Null until the session-established packet arrives, and null again after onClose. While it is
   * null, public requests are queued and dispatched commands of types 4 to 8 are skipped.
   */
  private byte[] sessionKey;
  private Sender sender;
  /**
   * Set when a terminate command is handled, so a later close with status 1 also shuts the
   * dispatcher down.
   */
  private boolean closing;
  private Keys localKeys;
  private Keys remoteKeys;
  /**
   * Counters behind nextSequence and nextByteSequence; both start at 1.
   */
  private long sequence;
  private byte byteSequence;

  /**
   * Upper-case hex digits indexed by nibble value; formatUuid lower-cases the whole result
   * afterwards.
   */
  private static String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6",
		"7", "8", "9", "A", "B", "C", "D", "E", "F" };

	public Connection(String host, short port, String applicationID,
			byte[] appKey, String topic, Vector properties, Dispatcher cb,
			ConnectionListener table) {
		this.sessionKey = null; /* current session key */
		this.closing = false; /* true if the connection is shutting down */
		this.sequence = 1;
		this.byteSequence = 1;
		this.host = host;
		this.port = port;
		this.callback = cb;
		this.listener = table;
		this.errorHandler = null;
		this.pending = new Vector();
		this.responseHandlers = new Hashtable();
		this.streamHandlers = new Hashtable();
		this.listeners = new Vector();
		// The Sender gets this connection and the dispatcher. handleMessage drives it, and its
		// sessionKey is copied in when the session-established packet arrives.
		this.sender = new Sender(this.host, this.port, applicationID,
				appKey, topic, this, properties, cb);
	}
  
	/**
	 * Formats the first 16 bytes as hex in 8-4-4-4-12 groups, with a hyphen after byte indexes 3,
	 * 5, 7 and 9. Null gives an empty string, and an array shorter than 16 bytes throws
	 * ArrayIndexOutOfBoundsException. Example: byte 0xAB splits into nibbles 10 and 11 and appends
	 * "AB", which the final toLowerCase turns into "ab".
	 */
	public static String formatUuid(byte[] uuid) {
		String uuidStr;
		if (uuid == null) {
			uuidStr = "";
		} else {
			byte loByte;
			byte hiByte;
			StringBuffer buf = new StringBuffer();
			for (byte i = 0; i < 16; i++) {
				// Masking before the shift keeps the high nibble in 0 to 15 even for negative
				// bytes.
				hiByte = (byte) ((uuid[i] & 0xF0) >>> 4);
				loByte = (byte) (uuid[i] & 0x0F);
				buf.append(hexDigits[hiByte & 0xF] + hexDigits[loByte]);
				if (i == 0x03 || i == 0x05 || i == 0x07 || i == 0x09) {
					buf.append("-");
				}
			}
			uuidStr = buf.toString().toLowerCase();
		}
		return uuidStr;
	}
  
  /**
   * Wraps type and data in a Command and posts it, after prepare, to the dispatcher with this
   * connection and the calling thread. It never queues, so callers check the session state first.
   */
  private void dispatch(byte type, Object data)
  {
    Command cmd = new Command(type, data);
    Thread t = Thread.currentThread();
    Dispatcher cb = callback;

    cb.prepare();
    cb.post(cmd, this, t);
  }
  
  public static void noop() {}
  
  /**
   * Reads the event type at offset 16 and a short event code at 17, then passes both to every
   * registered listener.
   */
  private void dispatchNotification(byte[] packet)
  {
	byte eventType = packet[16];
	short eventCode =  ByteUtils.readShort(packet, 17);
	for (int i = 0; i < listeners.size(); i++)
	{
		ResponseListener l = ((ResponseListener) listeners.elementAt(i));
		l.onStatus(eventType, eventCode);
	}
  }

	/**
	 * Reads the stream id int at 0 and the length int at 4; the bytes start at offset 8. Chunks
	 * for unregistered streams are dropped.
	 */
	private void handleStreamData(byte[] data) {
		int id = ByteUtils.readInt(data, 0);
		if (streamHandlers.size() != 0) {
			StreamHandler handler = (StreamHandler) streamHandlers
					.get(new Integer(id));
			if (handler != null) {
				int captureLength = 4;
				int streamOffset = 8;
				int dataLen = ByteUtils.readInt(data, captureLength);
				// skip the prefix bytes (high bit set) and the byte that ends it
				if (Flags.hasLengthPrefix(remoteKeys)) {
					while ((data[streamOffset] & 0x80) > 0) {
						streamOffset++;
						dataLen--;
					}
					streamOffset++;
					dataLen--;
				}
				try {
					// A chunk is passed on only if its length is positive and fits in the array
					// after the offset.
					if (dataLen > 0 && dataLen <= data.length - streamOffset) {
						handler.handle(data, streamOffset, dataLen, 0 != 0);
					}
				} catch (ProtocolException pe) {
				}
			}
		}
	}
  
  /**
   * Ids come from the static counter under the class lock, so they are unique across all
   * connections. After Integer.MAX_VALUE is handed out, the counter overflows to Integer.MIN_VALUE
   * and is reset to 1, so ids are never zero or negative.
   */
  public final synchronized int nextId()
  {
    synchronized (Connection.class) {
      int r = idCounter++;
      if (idCounter == -2147483648) {
        idCounter = 1;
      }
      return r;
    }
  }
  
  /**
   * Unregisters the listener at once, then sends a free-resource request (type byte plus int id)
   * or queues it.
   */
  public final void releaseResource(byte resourceType, int resourceId, ResponseListener listener)
  {
	listeners.removeElement(listener);
    Byte resourceTypeData = new Byte(resourceType);
    Integer resourceIdData = new Integer(resourceId);
    Object[] data = { resourceTypeData, resourceIdData };

    // Sends directly only when a session exists and nothing is waiting. Otherwise the command
    // queues behind earlier ones, so the replay after the session is established keeps the call
    // order.
    if ((sessionKey != null) && (pending.isEmpty()))
    {
      dispatch((byte)4, data);
    }
    else
    {
      Command cmd = new Command((byte)4, data);
      pending.addElement(cmd);
    }
  }
  
  /**
   * Cancels by request id through the Sender, with the same send-or-queue rule as releaseResource.
   */
  public final void cancelRequest(int requestId)
  {
    Integer reqIdData = new Integer(requestId);
    if ((sessionKey != null) && (pending.isEmpty()))
    {
      dispatch((byte)5, reqIdData);
    }
    else
    {
      Command cmd = new Command((byte)5, reqIdData);
      pending.addElement(cmd);
    }
  }
  
  public final void registerStream(int streamId, StreamHandler streamHandler)
  {
    streamHandlers.put(new Integer(streamId), streamHandler);
  }
  
  /**
   * Stores both key sets before dispatching the open command, because handling that command reads
   * their bytes; open itself is never queued.
   */
  public final void open(Keys local, Keys remote)
  {
    localKeys = local;
    remoteKeys = remote;
    dispatch((byte)1, null);
  }
  
  /**
   * Routes by packet type: 1 carries stream data and stream ends, 2 carries replies and
   * notifications chosen by code, and 3 with code 257 marks the session as established. Unlisted
   * types and codes are ignored.
   */
  @Override
  public final void onPacket(Packet packet, byte[] payload)
  {
	  ConnectionListener t;
	  long currentLookup; //To be used momentarily when fetching response handlers from the hashtable.
	  int dataLen;
	  byte[] data;
    switch (packet.type)
    {
    case 1: 
      switch (packet.code)
      {
      case 512: 
        handleStreamData(payload);
        break;
      // Stream end: the handler is removed and called once with no data and the end flag set.
      case 1024: 
        {
          int endingStreamId = ByteUtils.readInt(payload, 0);
          if (streamHandlers.size() != 0) {
            StreamHandler handler = (StreamHandler)streamHandlers.remove(new Integer(endingStreamId));
            if (handler != null) {
              try {
                handler.handle(null, 0, 0, true);
              }
              catch (ProtocolException pe) {}
            }
          }
        }
        break;
      }
      break;
    case 2: 
      switch (packet.code)
      {
      case 2576: 
    	// Reply layout for these codes: call id int at 17, completion short at 21, data length int
    	// at 23, data from offset 27.
    	currentLookup = ByteUtils.readInt(payload, 17);
        short completionCode = ByteUtils.readShort(payload, 21);
        ResponseListener listener = (ResponseListener)responseHandlers.get(new Long(currentLookup));
        if (listener != null) {
          listener.onResult(currentLookup, completionCode);
          // A 200 status keeps the listener registered for further replies; any other status ends
          // the call.
          if (completionCode != 200) {
            responseHandlers.remove(new Long(currentLookup));
          }
        }
        break;
      case 2577: 
    	currentLookup = ByteUtils.readInt(payload, 17);
        responseHandlers.remove(new Long(currentLookup));
        break;
      case 2579: 
    	currentLookup = ByteUtils.readInt(payload, 17);
    	dataLen = ByteUtils.readInt(payload, 23);
    	data = null;
        if ((dataLen > 0) && (dataLen <= payload.length - 27))
        {
          data = new byte[dataLen];
          System.arraycopy(payload, 0x1B, data, 0, data.length);
        }
        responseHandlers.remove(new Long(currentLookup));
        break;
      case 2580: 
    	currentLookup = ByteUtils.readInt(payload, 17);
    	dataLen = ByteUtils.readInt(payload, 23);
    	data = null;
        if ((dataLen > 0) && (dataLen <= payload.length - 27))
        {
          data = new byte[dataLen];
          System.arraycopy(payload, 0x1B, data, 0, data.length);
        }
        responseHandlers.get(new Long(currentLookup));
        break;
      case 2582: 
    	int callId = ByteUtils.readInt(payload, 17);
        completionCode = ByteUtils.readShort(payload, 21);
        dataLen = ByteUtils.readInt(payload, 23);
        data = null;
        if ((dataLen > 0) && (dataLen <= payload.length - 27))
        {
          data = new byte[dataLen];
          System.arraycopy(payload, 0x1B, data, 0, data.length);
        }
        // The listener is removed before the callback, so a final result reaches it at most once
        // per call uid.
        listener = (ResponseListener)responseHandlers.remove(new Long(callId));
        if (listener != null)
        {
          listener.onResultData(callId, completionCode, data);
        }
        break;
      case 2584: 
    	callId = ByteUtils.readInt(payload, 17);
        completionCode = ByteUtils.readShort(payload, 21);
        dataLen = ByteUtils.readInt(payload, 23);
        data = null;
        if ((dataLen > 0) && (dataLen <= payload.length - 27))
        {
          data = new byte[dataLen];
          System.arraycopy(payload, 0x1B, data, 0, data.length);
        }
        listener = (ResponseListener)responseHandlers.remove(new Long(callId));
        if (listener != null)
        {
          listener.onError(callId, completionCode, data);
        }
        break;
      case 2600: 
    	dispatchNotification(payload);
        break;
      // Layout: cookie byte at 16, length int at 21, data from 25. The data goes to the listener
      // registered under uid 0, and only when the length fits.
      case 2585: 
        byte cookie = payload[16];
        dataLen = ByteUtils.readInt(payload, 21);
        data = null;
        if ((dataLen > 0) && (dataLen <= payload.length - 25))
        {
          data = new byte[dataLen];
          System.arraycopy(payload, 0x19, data, 0, data.length);
          Long l = new Long(0L);
          listener = (ResponseListener)responseHandlers.get(l);
          if (listener != null) {
            listener.onData(cookie, data);
          }
        }
        break;
      }
      break;
    case 3: 
      switch (packet.code)
      {
      // Session established: the key is taken from the Sender and reported, formatted, to the
      // connection listener and, raw, to every response listener. The queued commands are then
      // replayed.
      case 257: 
        sessionKey = sender.sessionKey;
        t = listener;
        String str = formatUuid(sessionKey);
        Operation op = errorHandler;
        t.onSessionKey(str);
        for (int i = 0; i < listeners.size(); i++) {
          ResponseListener sl = (ResponseListener)listeners.elementAt(i);
          sl.onMessage(sessionKey);
        }
        // Drains the queue in FIFO order, posting each command again with its same type and data;
        // a command of any unlisted type is dropped.
        while (!pending.isEmpty())
        {
          Command cmd = (Command)pending.firstElement();
          pending.removeElementAt(0);
          switch (cmd.type)
          {
          case 1: 
            dispatch((byte)1, cmd.data);
            break;
          case 4: 
            dispatch((byte)4, cmd.data);
            break;
          case 2: 
            dispatch((byte)2, cmd.data);
            break;
          case 5: 
            dispatch((byte)5, cmd.data);
            break;
          case 8: 
            dispatch((byte)8, cmd.data);
            break;
          case 6: 
            dispatch((byte)6, cmd.data);
            break;
          case 7: 
            dispatch((byte)7, cmd.data);
          }
        }
      }
      break;
    }
  }
  
  public final void setErrorHandler(Operation handler)
  {
    errorHandler = handler;
  }
  
  public final void addListener(ResponseListener l)
  {
    if (!listeners.contains(l)) {
      listeners.addElement(l);
    }
  }
  
  /**
   * Runs a posted Command. Type 1 opens the Sender with both key sets, and types 2 and 3 close it,
   * with 3 also marking the connection as closing. Types 4 to 8 act only while a session key
   * exists and are otherwise dropped without notice.
   */
  @Override
  public final void handleMessage(Object source, Object msg)
  {
	Command command = (Command)source;
    switch (command.type)
    {
    case 1: 
      sender.open(localKeys.getBytes(), remoteKeys.getBytes());
      break;
    case 3: 
      sender.close();
      closing = true;
      break;
    case 2: 
      sender.close();
      break;
    case 4: 
      if (sessionKey != null)
      {
        Object[] data = (Object[])command.data;
        Byte resourceTypeData = (Byte)data[0];
        Integer resourceIdData = (Integer)data[1];
        byte[] temp1 = new byte[5];
        temp1[0] = resourceTypeData.byteValue();
        ByteUtils.writeInt(resourceIdData.intValue(), temp1, 1);
        // Packet: 5 bytes (resource type, then int id), with the session key attached, sent with
        // code 2601.
        temp1 = ByteUtils.buildPacket((byte)2, (byte)34, (short)2601, ByteUtils.attachKey(temp1, sessionKey));
        sender.send(temp1, "SEND_BCP_FREE_RESOURCE");
      }
      break;
    case 5: 
      if (sessionKey != null)
      {
        Integer reqIdData = (Integer)command.data;
        sender.cancel(reqIdData.intValue());
      }
      break;
    case 6: 
      if (sessionKey != null)
      {
    	Object[] arguments = (Object[])command.data;
        byte[] dataBytes = (byte[])arguments[0];
        Integer streamIDData = (Integer)arguments[1];
        ResponseListener l;
        // Every listener gets onReset before the chunk goes to the Sender.
        for (int i = 0; i < listeners.size(); i++) {
          l = (ResponseListener)listeners.elementAt(i);
          l.onReset();
        }
        int streamID = streamIDData.intValue();
        sender.sendStream(dataBytes, streamID);
      }
      break;
    case 7: 
      if (sessionKey != null)
      {
    	Integer streamIDData = (Integer)command.data;
        int streamID = streamIDData.intValue();
        sender.endStream(streamID);
      }
      break;
    case 8: 
      if (sessionKey != null)
      {
    	byte[] packetPayload;
        Object[] arguments = (Object[])command.data;
        Short cmdData = (Short)arguments[0];
        String label = (String)arguments[1];
        byte[] keys = (byte[])arguments[2];
        byte[] header = (byte[])arguments[3];
        Byte id = (Byte)arguments[4];
        Long uid = (Long)arguments[5];
        ResponseListener rl = (ResponseListener)arguments[6];
        Boolean local = (Boolean)arguments[7];
        
        short command_q = cmdData.shortValue();
        long callUID = uid.longValue();
        // Registered before sending, so any reply that arrives for this uid finds its listener.
        responseHandlers.put(new Long(callUID), rl);
        // Layout: an id byte, an int call id only for code 2585, the keys length int, then the
        // keys. Example: 10 key bytes with code 2585 give 10 + 5 + 4 = 19 bytes, with the call id
        // at 1, the length at 5 and the keys from 9. Other codes give 15 bytes, with the length at
        // 1.
        int payloadLen = keys.length + 5;
        if (command_q == 2585) {
          payloadLen += 4;
        }
        packetPayload = new byte[payloadLen];
        
        packetPayload[0] = id.byteValue();
        int offset = 1;
        if (command_q == 2585)
        {
          // Only the low 32 bits of the uid are written.
          int call = (int) callUID;
          ByteUtils.writeInt(call, packetPayload, 1);
          offset += 4;
        }
        int keysLen = keys.length;
        ByteUtils.writeInt(keysLen, packetPayload, offset);
        offset += 4;
        System.arraycopy(keys, 0, packetPayload, offset, keys.length);
        packetPayload = ByteUtils.attachKey(packetPayload, sessionKey == null ? defaultKey : sessionKey);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.write(packetPayload, 0, packetPayload.length);
        // The header is appended after the session key is attached, so it sits at the end of the
        // packet.
        if (header != null) {
          bout.write(header, 0, header.length);
        }
        packetPayload = bout.toByteArray();
        packetPayload = ByteUtils.buildPacket((byte)2, (byte)34, command_q, packetPayload);
        sender.send(packetPayload, (String)label);
        // Local requests get their outcome right after sending. Code 2581 reports success with
        // status 200 and no data, and 2608 drops the listener from the broadcast list before
        // onStart.
        if (local.booleanValue()) {
          if (command_q == 2581)
          {
            if (rl != null) {
              rl.onResultData(callUID, (short)200, null);
            }
          }
          else if ((command_q == 2608) && (rl != null)) {
            listeners.removeElement(rl);
            rl.onStart();
          }
        }
      }
      break;
    }
  }
  
  /**
   * Status 1 after terminate shuts the dispatcher down. Every listener then hears the status
   * before the queue and the listener list are cleared.
   */
  @Override
  public final void onClose(short status)
  {
    if ((status == 1) && (closing)) {
      callback.shutdown();
    }
    for (int i = 0; i < listeners.size(); i++) {
      ((ResponseListener)listeners.elementAt(i)).onClosed(status);
    }
    if (!pending.isEmpty()) {
      pending.removeAllElements();
    }
    listeners.removeAllElements();
    // Statuses 4, 5 and 7 always report onConnected. Status 8 reports onConnected only if no
    // session was set up, and onFailed otherwise. Any other status reports onFailed only if a
    // session existed.
    switch (status)
    {
    case 5: 
    case 7: 
      listener.onConnected();
      break;
    case 4: 
    	listener.onConnected();
      break;
    case 8: 
      if (sessionKey == null)
      {
        listener.onConnected();
      }
      else
      {
        listener.onFailed();
      }
      break;
    default: 
      if (sessionKey != null) {
        listener.onFailed();
      }
      break;
    }
    // Cleared last so the mapping above can see whether a session existed, and so later requests
    // queue until the next session.
    sessionKey = null;
  }
  
  /**
   * Packs the arguments in the order handleMessage case 8 unpacks them: code, label, keys, header,
   * packet id, uid, listener, local flag. The data argument becomes the header.
   */
  public final void sendRequest(short type, String resetCookie, byte[] keys, byte[] data, byte packetType, long uid, ResponseListener rl, boolean local)
  {
	Object[] params = new Object[8];
	params[0] = new Short(type);
	params[1] = resetCookie;
	params[2] = keys;
	params[3] = data;
	params[4] = new Byte(packetType);
	params[5] = new Long(uid);
	params[6] = rl;
	params[7] = new Boolean(local);
	Command command = new Command((byte)8, params);
    if ((sessionKey != null) && (pending.isEmpty())) {
      dispatch((byte)8, params);
    } else {
      pending.addElement(command);
    }
  }
  
  /**
   * Posts or queues a stream chunk; listeners get onReset when the chunk is actually sent.
   */
  public final void sendData(byte[] data, int streamID)
  {
	  Object[] params = new Object[2];
	  params[0] = data;
	  params[1] = new Integer(streamID);
	  Command command = new Command((byte)6, params);
	if ((sessionKey != null) && (pending.isEmpty())) {
      dispatch((byte)6, params);
    }
    else {
      pending.addElement(command);
    }
  }
  
  /**
   * Ends a stream through the Sender, with the same send-or-queue rule.
   */
  public final void closeStream(int streamID)
  {
	Integer streamIDData = new Integer(streamID);
	Command command = new Command((byte)7, streamIDData);
    if ((sessionKey != null) && (pending.isEmpty())) {
      dispatch((byte)7, streamIDData);
    }
    else {
      pending.addElement(command);
    }
  }
  
  public final void removeListener(ResponseListener l)
  {
    listeners.removeElement(l);
  }
  
  /**
   * Posts the close command at once, even before a session exists; handling it marks the
   * connection as closing.
   */
  public final void terminate()
  {
    dispatch((byte)3, null);
  }
  
  public final byte[] getSessionKey()
  {
    return sessionKey;
  }
  
  /**
   * Returns the next sequence number; wraps back to 1 on overflow.
   */
  public final long nextSequence()
  {
    // Example: after Long.MAX_VALUE is returned, the field overflows to Long.MIN_VALUE and is
    // reset, so 0 and negatives are never returned.
    long r = sequence++;
    if (sequence == -9223372036854775808L) {
      sequence = 1L;
    }
    return r;
  }
  
  /**
   * Returns the next one-byte sequence number; wraps back to 1 on overflow.
   */
  public final byte nextByteSequence()
  {
    // Example: after 127 is returned, the field overflows to -128 and is reset, so the next value
    // is 1.
    byte r = byteSequence++;
    if (byteSequence == -128) {
      byteSequence = 1;
    }
    return r;
  }
  
  public final Keys getLocalKeys()
  {
    return localKeys;
  }
}
