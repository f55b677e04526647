/*
 * Holds what one suggestion source shares with its items: title, package and class names,
 * component, base intent and display template. Subclasses read these through the getters when
 * building items, and the template is resolved lazily from the package name.
 */
package com.samsung.android.app.galaxyfinder.suggest.item;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SuggestBase {
    private ComponentName component;
    private String className;
    /**
     * Assigned from the constructor argument; SuggestCursorParser reads it for the package name
     * extra and its FinderUtils checks.
     */
    public Context context;
    private Intent intent;
    private String packageName;
    private int rank;
    private String suggestTemplate;
    private String title;

    public SuggestBase(Context context) {
        this.context = null;
        this.title = null;
        this.className = null;
        this.packageName = null;
        this.component = null;
        this.rank = 1;
        this.intent = null;
        this.suggestTemplate = null;
        this.context = context;
    }

    public ComponentName getComponent() {
        return this.component;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getClassName() {
        return this.className;
    }

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * With a smartclip package name every call returns the pinall template while nothing is
     * stored; with any other package the default is stored, so setting a smartclip package later
     * no longer changes the result unless setSuggestTemplate is called.
     */
    public String getSuggestTemplate() {
        if (this.suggestTemplate == null) {
            // the pinall template is returned without being stored
            if (getPackageName() != null && getPackageName().contains("com.samsung.android.provider.smartclip")) {
                return "suggest_template_pinall";
            }
            this.suggestTemplate = "suggest_template_default";
        }
        return this.suggestTemplate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setComponent(ComponentName component) {
        this.component = component;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Replaces any earlier intent; with null data the new intent carries only the action.
     */
    public void initIntent(String action, String data) {
        this.intent = new Intent(action);
        if (data != null) {
            this.intent.setData(Uri.parse(data));
        }
    }

    public void setSuggestTemplate(String suggestTemplate) {
        this.suggestTemplate = suggestTemplate;
    }

    /**
     * equalsIgnoreCase returns false for a null package name, so an unset package is never treated
     * as the music app.
     */
    protected boolean isMusicApp() {
        return "com.sec.android.app.music".equalsIgnoreCase(this.packageName);
    }
}
