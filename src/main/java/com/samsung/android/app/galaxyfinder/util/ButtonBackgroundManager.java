/*
 * Reads the show_button_background system setting once, at construction, and creates an observer
 * only if the value is nonzero. Both apply methods forward a view to that observer. They do
 * nothing when the observer was never created or the view is null.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

public class ButtonBackgroundManager {

    private ButtonBackgroundObserver backgroundObserver = null;

    public ButtonBackgroundManager(Context context) {

        boolean showButtonBackground =
                Settings.System.getInt(context.getContentResolver(),
                        "show_button_background",
                        0) !=0;

        // When the setting is off at construction, no observer is registered, so turning it on
        // later has no effect on views passed to this instance.
        if (showButtonBackground)
            backgroundObserver = new ButtonBackgroundObserver(context);
    }

    public void applyBackground(View view) {

        if ((backgroundObserver != null)
                && (view != null)) {

            backgroundObserver.applyDefaultBackground(view);
        }

    }

    public void applyBackgroundWithId(View view, int resourceId) {

        if ((backgroundObserver != null)
                && (view != null)) {

            backgroundObserver.applyBackground(view, resourceId);
        }

    }


}
