/*
 * Stand-in for the vendor InputMethodManager.isInputMethodShown(), which android-all's (final)
 * InputMethodManager lacks: whether the soft keyboard is on screen, as the window insets of the
 * given view's window report it.
 */
package android.view.inputmethod;

import android.view.View;
import android.view.WindowInsets;

public final class InputMethodVisibility {
    private InputMethodVisibility() {
    }

    public static boolean isInputMethodShown(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.ime());
    }
}
