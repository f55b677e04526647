/*
 * Registers itself for changes to the show_button_background system setting and keeps a
 * BackgroundToggle for each view handed to it. Each apply call wraps the view and records the
 * toggle. If the setting is currently above zero, it also sets the accessibility ripple drawable
 * at once. When the setting changes, onChange walks all recorded toggles and either activates
 * their highlight drawable or restores their original background. The list only grows, so a
 * registered view stays referenced for as long as the observer lives.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.samsung.android.app.galaxyfinder.R;

import java.util.ArrayList;

class ButtonBackgroundObserver extends ContentObserver {

    private final String settingKey = "show_button_background";

    private ContentResolver resolver;
    private ArrayList backgroundToggles;
    private Context context;

    protected ButtonBackgroundObserver(Context context) {

        // A Handler created this way uses the constructing thread's looper, so onChange runs
        // there, and the constructor needs a thread that has a Looper.
        super(new Handler());

        this.resolver = context.getContentResolver();
        this.context = context;
        // notifyForDescendants is false, so only this exact setting URI triggers onChange.
        resolver.registerContentObserver(
                Settings.System.getUriFor(settingKey), false, this);

        backgroundToggles = new ArrayList();
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        refreshBackgrounds();
    }

    protected void applyDefaultBackground(View view) {

        addBackground(view, R.drawable.tw_btn_show_common_bg_mtrl);
    }

    protected void applyBackground(View view, int resourceId) {

        Drawable highlightBackground = null;
        BackgroundToggle backgroundToggle = null;

        highlightBackground = context.getDrawable(resourceId);

        // The toggle snapshots the view's current background before the ripple below replaces it,
        // so a later deactivate restores the background the view had before the ripple.
        backgroundToggle = new BackgroundToggle(view, highlightBackground);
        backgroundToggles.add(backgroundToggle);

        // The shared accessibility ripple is applied here, not highlightBackground;
        // highlightBackground appears only after the setting changes and refreshBackgrounds
        // activates the toggle.
        if (Settings.System.getInt(resolver,
                settingKey, 0) > 0) {
            backgroundToggle.applyDrawable(
                    context.getDrawable(R.drawable.ripple_button_bg_accessibility));
        }


    }

    protected void addBackground(View view, int resourceId) {

        Drawable highlightBackground = null;
        BackgroundToggle backgroundToggle = null;

        highlightBackground = context.getDrawable(resourceId);

        // Same order as in applyBackground: the original background is captured before any ripple
        // is applied.
        backgroundToggle = new BackgroundToggle(view, highlightBackground);
        backgroundToggles.add(backgroundToggle);

        if (Settings.System.getInt(resolver,
                settingKey, 0) > 0) {
            backgroundToggle.applyDrawable(
                    context.getDrawable(R.drawable.ripple_button_bg_accessibility));
        }
    }

    private void refreshBackgrounds() {
        // Reads the setting fresh instead of relying on selfChange: any value above zero activates
        // every toggle, and zero or an absent setting restores each original background.
        if (Settings.System.getInt(resolver,
                settingKey, 0) > 0) {
            for (Object backgroundToggle : backgroundToggles) {
                ((BackgroundToggle) backgroundToggle).activate();
            }
        } else {
            for (Object backgroundToggle : backgroundToggles) {
                ((BackgroundToggle) backgroundToggle).deactivate();
            }
        }
    }
}
