/*
 * Lets the user tick which search categories are active. The application object supplies the rows
 * as a searchable list. A map from package name to boolean, loaded from CategoryPreferences, holds
 * each row's checked state. Row clicks, row checkboxes and the select-all control all edit only
 * that in-memory map; the select-all box is then recomputed and the rows are redrawn from the map.
 * On pause the checked set is compared with a snapshot taken at load time and written back only if
 * it differs. The map must be loaded before the adapter draws any row, because every row looks up
 * its package there.
 */
package com.samsung.android.app.galaxyfinder;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalaxyFinderCategoryActivity extends ListActivity {
    static final String TAG = "GalaxyFinderCategoryActivity";
    /**
     * Set by IconBackgroundReceiver when the icon background setting changes; the rows draw their
     * icons again on the next resume.
     */
    static boolean iconBackgroundChanged = false;
    /**
     * The rows of the other version's CategoryListAdapter; this screen shows its own adapter's rows.
     */
    final List<CategoryEntry> categoryItems = new ArrayList<CategoryEntry>();
    private CategoryPreferences mCategoryPrefrences = null;
    private ArrayList<SearchableInfo> mCategoryList = null;
    /**
     * Working copy of the stored states, keyed by suggest package. Every toggle writes here, and
     * nothing is saved until onPause.
     */
    private HashMap<String, Boolean> mMyDeviceMap = null;
    /**
     * Packages that were checked at load time; onPause compares against this baseline.
     */
    private ArrayList<String> mListBefore;
    private ArrayList<String> mListAfter = null;
    /**
     * Holds the checkbox of the row that getView bound most recently. Each row's click listener
     * captures its own position instead of reading this field.
     */
    private View mCheckBox = null;
    private View mSelectAllCb = null;

    /**
     * The preferences helper is created and initialised at construction, so it is ready before
     * onCreate calls setMyDeviceMap.
     */
    public GalaxyFinderCategoryActivity(){
        mCategoryPrefrences = new CategoryPreferences();
        mCategoryPrefrences.init();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet theme is applied before setContentView so that the inflated layout picks it
        // up.
        if (getResources().getBoolean(R.bool.is_tablet_device)) {
            setTheme(android.R.style.Theme_DeviceDefault_Light);
        }
        setContentView(R.layout.galaxyfinder_category_layout);
        final ListView listView = (ListView)findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The category list and the state map must exist before the adapter is created and
        // attached, because getView reads both.
        mCategoryList = GalaxyFinderApplication.getInstance().getSearchableList(true);
        setMyDeviceMap();
        CategoryListAdapter categoryListAdapter =
            new CategoryListAdapter(this, R.layout.galaxyfinder_listview_checkbox_layout, mCategoryList);

        mSelectAllCb = findViewById(R.id.select_all_cb);
        View selectAll = (View)findViewById(R.id.select_all);

        listView.setAdapter(categoryListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
             public void onItemClick(AdapterView<?> parent, View selectedItem, int position, long itemId) {
                // Flips the stored state of the tapped row's package, e.g. true becomes false. It
                // then refreshes select-all and redraws, so the row's checkbox shows the new map
                // value.
                String packageName = mCategoryList.get(position).getSuggestPackage();
                boolean isChecked = isCheckedPackage(packageName);
                saveCheckedCategory(packageName, !isChecked);
                ((Checkable)mSelectAllCb).setChecked(isSelectedAll());
                categoryListAdapter.notifyDataSetChanged();
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The new select-all state is the opposite of what the box currently shows, and
                // every package in the map is then set to it. A click on an unticked box therefore
                // checks every category.
                boolean isSelectAll = !((Checkable)mSelectAllCb).isChecked();
                ((Checkable)mSelectAllCb).setChecked(isSelectAll);
                selectAllChecked(isSelectAll);
                categoryListAdapter.notifyDataSetChanged();
            }
        });
        ((Checkable)mSelectAllCb).setChecked(isSelectedAll());
        setTitle(getResources().getString(R.string.categories));
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        // The lists are compared as sets, using containsAll in both directions, so order does not
        // matter. Before [a, b] and after [b, a] skips the save, while after [a] triggers it.
        mListAfter = getCheckedDeviceList();
        // Persist only when the set of checked categories has changed
        if (!mListBefore.containsAll(mListAfter) ||
                !mListAfter.containsAll(mListBefore)) {
            mCategoryPrefrences.saveCheckedCategories(mMyDeviceMap);
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemID = item.getItemId();
        boolean result = true;
        // Up/home closes the screen; any other item goes to the default handling.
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

    /**
     * Binds each SearchableInfo to a row with an icon, a label and a checkbox. The checked state
     * is read from the shared map every time a row is drawn.
     */
    class CategoryListAdapter extends ArrayAdapter<SearchableInfo> {
        private Context mContext;

        public CategoryListAdapter(Context context, int textViewResourceId,
        ArrayList<SearchableInfo> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. Everything below rewrites the icon, title,
            // listener and check state, so no value from the row's previous position survives.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.galaxyfinder_listview_checkbox_layout, parent, false);
            }

            ImageView iconView = (ImageView) convertView.findViewById(R.id.image);
            String providerName = mCategoryList.get(position).getSuggestPackage();
            // The two contacts providers get a bundled icon instead of one looked up by the
            // package of their search activity.
            if ("com.android.contacts".equals(providerName) ||
                    "com.android.jcontacts".equals(providerName)) {
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_contacts_galaxyfinder));
            } else {
                iconView.setImageDrawable(
                    getApplicationIcon(mContext, mCategoryList.get(position).getSearchActivity().getPackageName()));
            }

            // The label may be null when the package or the label resource cannot be found.
            String appLabel = getApplicationLabel(mContext, mCategoryList.get(position).getSearchActivity(), mCategoryList.get(position).getLabelId());
            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            titleView.setText(appLabel);

            mCheckBox = convertView.findViewById(R.id.checkbox);
            // Clicking the box itself toggles the map entry for this row's position and refreshes
            // select-all. Unlike a row click, it does not redraw the list.
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = mCategoryList.get(position).getSuggestPackage();
                    boolean isChecked = isCheckedPackage(packageName);
                    saveCheckedCategory(packageName, !isChecked);
                    ((Checkable)mSelectAllCb).setChecked(isSelectedAll());
                }
            });
            ((Checkable)mCheckBox).setChecked(isCheckedPackage(mCategoryList.get(position).getSuggestPackage()));
            return convertView;
        }
    }

    /**
     * Resolves a display label by package. Two named packages use their application label, the
     * applications provider uses a string from this app's resources, and every other package loads
     * labelId from its own resources. Returns null when the package is not installed or the
     * resource is missing.
     */
    private String getApplicationLabel(Context context, ComponentName componentname, int labelId) {
        String packageName = componentname.getPackageName();
        PackageManager pm = context.getPackageManager();
        String label = null;
        try {
            if ("com.twitter.android".equals(packageName) ||
                "com.tripadvisor.tripadvisor".equals(packageName)) {
                final ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = (String) pm.getApplicationLabel(info);
            } else if ("com.android.providers.applications".equals(packageName)) {
                label = getResources().getString(R.string.samsung_browser);
            } else {
                Resources res = pm.getResourcesForApplication(packageName);
                label = res.getString(labelId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return label;
    }

    /**
     * Returns a bundled icon for the applications provider and the installed application's icon
     * for any other package. Returns null when the package is not found.
     */
    private Drawable getApplicationIcon(Context context, String packageName) {
        if ("com.android.providers.applications".equals(packageName)) {
            return getResources().getDrawable(R.drawable.ic_internet_galaxyfinder);
        } else {
            PackageManager pm = context.getPackageManager();
            Drawable icon = null;
            try {
                icon = pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return null;
            }
            return icon;
        }
    }

    /**
     * Copies the stored entries into a fresh map, turning each value into a Boolean from its
     * string form: "true" in any letter case gives true, and anything else gives false.
     */
    private void setMyDeviceMap() {
        mMyDeviceMap = new HashMap<String, Boolean>();
        Map<String, ?> deviceMap = mCategoryPrefrences.getMyDeviceMap();
        Iterator<?> myDeviceIterator = deviceMap.entrySet().iterator();

        while (myDeviceIterator.hasNext()) {
            Map.Entry<?, ?> myDeviceMap = (Map.Entry<?, ?>) myDeviceIterator.next();
            mMyDeviceMap.put(myDeviceMap.getKey().toString(), Boolean.valueOf(myDeviceMap.getValue().toString()));
        }
        // The snapshot is taken here, after the map is filled, so that onPause's baseline reflects
        // the stored state.
        mListBefore = getCheckedDeviceList();
    }

    /**
     * Collects the keys whose value is true. The order follows HashMap iteration and carries no
     * meaning.
     */
    private ArrayList<String> getCheckedDeviceList() {
        ArrayList<String> checkedDeviceList = new ArrayList<String>();
        Iterator<?> deviceCheckedIterator = mMyDeviceMap.entrySet().iterator();
        while (deviceCheckedIterator.hasNext()) {
            Map.Entry<?, ?> deviceCheckedMap = (Map.Entry<?, ?>) deviceCheckedIterator.next();
            if (Boolean.valueOf(deviceCheckedMap.getValue().toString())) {
                checkedDeviceList.add(deviceCheckedMap.getKey().toString());
            }
        }
        return checkedDeviceList;
    }

    /**
     * Reads the entry for packageName; the package must already be a key in the map.
     */
    private boolean isCheckedPackage(String packageName) {
        String isChecked = mMyDeviceMap.get(packageName).toString();
        return Boolean.valueOf(isChecked);
    }

    /**
     * Overwrites or adds the entry; nothing is persisted until onPause.
     */
    private void saveCheckedCategory(String tag, boolean isChecked) {
        mMyDeviceMap.put(tag, isChecked);
    }

    /**
     * Only replaces the values of existing keys, which is not a structural change and so does not
     * disturb the iteration.
     */
    private void selectAllChecked(boolean selected) {
        Iterator<?> myDeviceIterator = mMyDeviceMap.entrySet().iterator();
        while (myDeviceIterator.hasNext()) {
            Map.Entry<?, ?> myDeviceMap = (Map.Entry<?, ?>) myDeviceIterator.next();
            mMyDeviceMap.put(myDeviceMap.getKey().toString(), selected);
        }
    }

    /**
     * Stops at the first false entry. An empty map counts as all selected.
     */
    private boolean isSelectedAll() {
        boolean isAllSelected = true;
        Iterator<?> myDeviceIterator = mMyDeviceMap.entrySet().iterator();
        while (myDeviceIterator.hasNext()) {
            Map.Entry<?, ?> myDeviceMap = (Map.Entry<?, ?>) myDeviceIterator.next();
            if (!Boolean.valueOf(myDeviceMap.getValue().toString())) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iconBackgroundChanged) {
            iconBackgroundChanged = false;
            ((ArrayAdapter<?>) getListView().getAdapter()).notifyDataSetChanged();
        }
    }

    boolean isCategoryEnabled(String id) {
        return isCheckedPackage(id);
    }

    /**
     * The other version's row toggle (CategoryCheckedChangeListener): as a tap on the row's box.
     */
    static void access$400(GalaxyFinderCategoryActivity activity, int position) {
        String id = activity.categoryItems.get(position).getId();
        activity.saveCheckedCategory(id, !activity.isCheckedPackage(id));
        ((Checkable) activity.mSelectAllCb).setChecked(activity.isSelectedAll());
    }
}
