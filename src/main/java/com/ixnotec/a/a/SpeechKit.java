package com.ixnotec.a.a;

import android.content.Context;
import com.ixnotec.dispatch.Session;

/**
 * The speech kit as the app holds it (see Session, which also gives createRecognizer):
 * create(context, appId, host, port, ssl, appKey) makes it for a server, connect() connects,
 * prompt(resId) makes a prompt, setDefaultPrompts(begin, stop, result, error) sets the default
 * prompts of its recognizers, release() releases it.
 */
public final class SpeechKit extends Session {
  private SpeechKit(Context context, String appId, String host, int port, boolean ssl, byte[] appKey) {
    super(context, appId, host, port, ssl, appKey);
  }

  public static SpeechKit create(Context context, String appId, String host, int port, boolean ssl, byte[] appKey) {
    return new SpeechKit(context, appId, host, port, ssl, appKey);
  }

  public void connect() {
    connect(false);
  }

  public Prompt prompt(int resId) {
    return new Prompt(context, resId);
  }

  public void setDefaultPrompts(Prompt begin, Prompt stop, Prompt result, Prompt error) {
    prompts[0] = begin;
    prompts[1] = stop;
    prompts[2] = result;
    prompts[3] = error;
  }

  public void release() {
    released = true;
    connection.terminate();
  }
}
