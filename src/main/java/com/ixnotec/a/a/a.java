package com.ixnotec.a.a;

import android.content.Context;
import com.ixnotec.dispatch.Event;

/**
 * A prompt of the speech kit: a raw sound resource (see Event).
 */
public final class a extends Event {
  a(Context context, int resId) {
    super(context, resId);
  }
}
