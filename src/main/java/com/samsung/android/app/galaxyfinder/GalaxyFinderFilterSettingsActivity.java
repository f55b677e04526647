/*
 * A settings screen with four filter checkboxes and a select-all checkbox, whose states are kept
 * in the default shared preferences. Select-all pushes its new value to all four filters, and
 * clicking any filter recomputes select-all from their states. When the activity pauses, the
 * four saved booleans are packed into one integer bit mask. That mask is stored as
 * "tag_cloud_flag" in the "tagcloud_pref" preferences for other code to read.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

public class GalaxyFinderFilterSettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
    private CheckBoxPreference mSelectAll;
    private CheckBoxPreference mTimeFilter;
    private CheckBoxPreference mCategoryTypeFilter;
    private CheckBoxPreference mTagFilter;
    private CheckBoxPreference mLocationFilter;
    private SharedPreferences tagCloudSettingPref = null;
    
    public void onCreate(Bundle savedInstanceState){
        // The theme is set before super.onCreate so that the preference screen is built with it.
        if (getResources().getBoolean(R.bool.is_tablet_device)) {
            setTheme(android.R.style.Theme_DeviceDefault_Light);
        }
        super.onCreate(savedInstanceState);
        init();
    }
    
    @Override
    protected void onPause() {
        // Encode the enabled filters as a bit mask for the tag cloud
        int changedTagCloudVisibilityFlag = 0;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Bits are time 1, category type 2, tag 4 and location 8, and an unset preference counts
        // as enabled. For example, only time and tag on gives 1 | 4 = 5, and all four on gives 15.
        if (pref.getBoolean("time_filter", true))
            changedTagCloudVisibilityFlag = changedTagCloudVisibilityFlag | 1;
        if (pref.getBoolean("category_type_filter", true))
            changedTagCloudVisibilityFlag = changedTagCloudVisibilityFlag | 2;
        if (pref.getBoolean("tag_filter", true))
            changedTagCloudVisibilityFlag = changedTagCloudVisibilityFlag | 4;
        if (pref.getBoolean("location_filter", true))
            changedTagCloudVisibilityFlag = changedTagCloudVisibilityFlag | 8;
        
        tagCloudSettingPref = getSharedPreferences("tagcloud_pref", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = tagCloudSettingPref.edit();
        prefEditor.putInt("tag_cloud_flag", changedTagCloudVisibilityFlag);
        prefEditor.commit();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemID = item.getItemId();
        boolean result = true;
        switch (itemID) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        if ("select_all_filter".equals(key)) {
            mSelectAll.setChecked(mSelectAll.isChecked());
            if ((Boolean) newValue) {
                mTimeFilter.setChecked(true);
                mCategoryTypeFilter.setChecked(true);
                mTagFilter.setChecked(true);
                mLocationFilter.setChecked(true);
            } else{
                mTimeFilter.setChecked(false);
                mCategoryTypeFilter.setChecked(false);
                mTagFilter.setChecked(false);
                mLocationFilter.setChecked(false);
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if (!"select_all_filter".equals(key)) {
            mSelectAll.setChecked(isSelectAll());
        }
        return false;
    }

    private void init() {
        // The preferences must be inflated from XML before findPreference can return them.
        // Select-all then gets a change listener, and the four filters get click listeners.
        addPreferencesFromResource(R.xml.galaxyfinder_filter_settings);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        mSelectAll = (CheckBoxPreference) findPreference("select_all_filter");
        mTimeFilter = (CheckBoxPreference) findPreference("time_filter");
        mCategoryTypeFilter = (CheckBoxPreference) findPreference("category_type_filter");
        mTagFilter = (CheckBoxPreference) findPreference("tag_filter");
        mLocationFilter = (CheckBoxPreference) findPreference("location_filter");

        mSelectAll.setOnPreferenceChangeListener(this);
        mTimeFilter.setOnPreferenceClickListener(this);
        mCategoryTypeFilter.setOnPreferenceClickListener(this);
        mTagFilter.setOnPreferenceClickListener(this);
        mLocationFilter.setOnPreferenceClickListener(this);

    }

    /**
     * True only when all four filters are checked.
     */
    private boolean isSelectAll() {
        return mTimeFilter.isChecked() &&
               mCategoryTypeFilter.isChecked() &&
               mTagFilter.isChecked() &&
               mLocationFilter.isChecked();
    }
}
