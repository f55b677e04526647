package com.ixnotec.a.a;

import android.content.Context;
import com.ixnotec.dispatch.Event;

/**
 * A prompt of the speech kit: a raw sound resource (see Event).
 */
public final class Prompt extends Event {
  Prompt(Context context, int resId) {
    super(context, resId);
  }
}
