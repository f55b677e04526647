package com.ixnotec.a.a;

import android.content.Context;
import com.ixnotec.dispatch.Session;

/**
 * The speech kit as the app holds it (see Session, which also gives createRecognizer):
 * a(context, appId, host, port, ssl, appKey) makes it for a server, b() connects, a(resId) makes
 * a prompt, a(begin, stop, result, error) sets the default prompts of its recognizers, a()
 * releases it.
 */
public final class g extends Session {
  private g(Context context, String appId, String host, int port, boolean ssl, byte[] appKey) {
    super(context, appId, host, port, ssl, appKey);
  }

  public static g a(Context context, String appId, String host, int port, boolean ssl, byte[] appKey) {
    return new g(context, appId, host, port, ssl, appKey);
  }

  public void b() {
    connect(false);
  }

  public a a(int resId) {
    return new a(context, resId);
  }

  public void a(a begin, a stop, a result, a error) {
    prompts[0] = begin;
    prompts[1] = stop;
    prompts[2] = result;
    prompts[3] = error;
  }

  public void a() {
    released = true;
    connection.terminate();
  }
}
