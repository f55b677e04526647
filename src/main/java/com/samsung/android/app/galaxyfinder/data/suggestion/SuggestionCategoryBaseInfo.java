/*
 * Holds the settings of one suggestion category: query, package, search activity, base intent,
 * template style and tag-search flag. Setters fill the fields and getters read them back. Only the
 * template style is derived, from the package name, when it has not been set.
 */
package com.samsung.android.app.galaxyfinder.data.suggestion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SuggestionCategoryBaseInfo {
    /**
     * Public and set only by the constructor; nothing else here reads it.
     */
    public Context mContext = null;
    private String mQuery = null;
    private String mCategoryName = null;
    private String mPackageName = null;
    private ComponentName mSearchActivity = null;
    private int mThresold = 1;
    private Intent mBaseIntent = null; // base intent
    /**
     ** A template for suggestion list showing. supportted template style.
     ** current default, application, pinall
     **/
    private String mTemplateStyle = null;
    private boolean mSupportTagSearch = false;

    public SuggestionCategoryBaseInfo(Context context){
        mContext = context;
    }
    
    public ComponentName getSearchActivity() {
        return mSearchActivity;
    }

    public String getQuery() {
        return mQuery;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }
    
    public Intent getBaseIntent() {
        return mBaseIntent;
    }
    
    /**
     * With no style set, packages containing the applications or smartclip provider names get
     * their own template, which is not stored, so the check runs again on each call. Any other
     * package, including null, stores the default template, and from then on that stored value is
     * returned.
     */
    public String getTemplateStyle() {
        if (mTemplateStyle == null) {
            if (getPackageName() != null && getPackageName().contains("com.android.providers.applications")) {
                return "suggest_template_application";
            }else if(getPackageName() != null && getPackageName().contains("com.samsung.android.provider.smartclip")) {
                return "suggest_template_pinall";
            }
            mTemplateStyle = "suggest_template_default";
        }
        return mTemplateStyle;
    }

    public void setQuery(String query) {
        mQuery = query;
    }
    
    public void setPackageName(String pkgName) {
        mPackageName = pkgName;
    }

    public void setSearchActivity(ComponentName componentName) {
        mSearchActivity = componentName;
    }
    
    public void setCategoryName(String name) {
        mCategoryName = name;
    }
    
    /**
     * Replaces any earlier base intent; with null data the intent carries only the action,
     * otherwise the string is parsed as a URI.
     */
    public void setBaseIntent(String action, String data) {
        mBaseIntent = new Intent(action);
        if(data != null)
            mBaseIntent.setData(Uri.parse(data));
    }
    
    /**
     * An explicit style always wins over derivation; passing null makes getTemplateStyle derive
     * one again.
     */
    public void setTemplateStyle(String style) {
        mTemplateStyle = style;
    }
    
    /**
     * Defaults to false until set.
     */
    public void setTagSearch(boolean isSupport){
        mSupportTagSearch = isSupport;
    }

    public boolean supportTagSearch(){
        return mSupportTagSearch;
    }

}
