/*
 * Stand-in for the vendor handwriting panel ("writing buddy") that a pen opens over a text field:
 * it reports the panel's state through private commands and the recognised text through
 * OnTextWritingListener. A device without a pen has no panel: this one takes the settings and
 * listeners and never opens, so it never calls them.
 */
package com.samsung.android.writingbuddy;

import android.os.Bundle;
import android.view.View;

public class WritingBuddyImpl {
    public interface OnPrivateCommandListener {
        boolean onPrivateCommand(int id, CharSequence actionText, Bundle data);
    }

    public interface OnTextWritingListener {
        void onTextReceived(CharSequence text);
    }

    public WritingBuddyImpl(View view) {
    }

    public void setMathWritingEnabled(boolean enabled) {
    }

    public void setPrivateCommnad(String command) {
    }

    public void setOnPrivateCommandListner(OnPrivateCommandListener listener) {
    }

    public void setOnTextWritingListener(OnTextWritingListener listener) {
    }
}
