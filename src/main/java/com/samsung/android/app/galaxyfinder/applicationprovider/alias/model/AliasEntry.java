/*
 * Holds one application's package and activity names plus its aliases, which addAlias joins into a
 * single string with a "|" after each; for aliases "a" and "b", getAliasText returns "a|b|".
 */
package com.samsung.android.app.galaxyfinder.applicationprovider.alias.model;

public class AliasEntry {
    private String activityName;
    private StringBuilder aliasText;
    private String lastAlias;
    private String packageName;

    public AliasEntry() {
        this.packageName = null;
        this.lastAlias = null;
        this.activityName = null;
        this.aliasText = new StringBuilder();
        this.packageName = null;
        this.lastAlias = null;
        this.activityName = null;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAliasText() {
        return this.aliasText.toString();
    }

    /**
     * StringBuilder appends a null alias as the text null, so it still appears in getAliasText.
     */
    public void addAlias(String inText) {
        this.lastAlias = inText;
        this.aliasText.append(this.lastAlias).append("|");
    }
}
