package com.ixnotec.dispatch;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import com.ixnotec.nmdp.speechkit.Recognizer;
import java.util.Vector;

/**
 * The speech kit: one Connection to the speech server, shared by the recognizers made from it.
 * com.ixnotec.a.a.SpeechKit is the one that the app holds. The connection opens on connect, and again,
 * through ResumeTask, when a recognition starts after it has closed.
 */
public class Session implements ConnectionListener {
  protected final Context context;
  protected final Connection connection;
  // Default prompts of new recognizers: recording begin (beep mode), recording done, result, error
  protected final Callback[] prompts = new Callback[4];
  protected boolean released;
  private final RecognizerFactory factory = new RecognizerFactory(this);
  private final Keys keys = new Keys(new byte[] { Flags.PCM_16K });
  private boolean open;
  boolean reconnecting;

  protected Session(Context context, String appId, String host, int port, boolean ssl, byte[] appKey) {
    this.context = context;
    Vector properties = new Vector();
    if (ssl) {
      properties.addElement("ssl");
    }
    connection = new Connection(host, (short)port, appId, appKey, null, properties, new Dispatcher(), this);
  }

  /**
   * type is the recognition's topic; detection 1 starts recording with the begin prompt, 2 ends it
   * by itself at the end of speech.
   */
  public Recognizer createRecognizer(String type, int detection, String language,
                                     Recognizer.Listener listener, Handler handler) {
    ensureActive();
    return new SessionRecognizer(this, language, detection, type, listener, handler);
  }

  final void ensureActive() {
    if (released) {
      throw new IllegalStateException("The speech kit is released");
    }
  }

  final RecognizerFactory getRecognizerFactory() {
    return factory;
  }

  final synchronized void prepareResume() {
    reconnecting = !open;
  }

  // resume: opened again by ResumeTask after it closed
  protected final synchronized void connect(boolean resume) {
    Log.d("Session", resume ? "reconnecting" : "connecting");
    open = true;
    connection.open(keys, keys);
  }

  final void completeResume() {
    // Open already: requests wait in the connection until its session is made
  }

  // Called on the connection's thread: closed before a session was made
  @Override
  public synchronized void onConnected() {
    open = false;
  }

  @Override
  public void onSessionKey(String sessionKey) {
    Log.d("Session", "session " + sessionKey);
  }

  // Closed after a session was made
  @Override
  public synchronized void onFailed() {
    open = false;
  }
}
