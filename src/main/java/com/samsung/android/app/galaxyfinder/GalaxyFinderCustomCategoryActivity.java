/*
 * Shows the searchable categories as a drag-and-drop list so the user can set their order. On
 * every resume the list is rebuilt: the full searchable list is fetched and reordered by a saved
 * ';'-separated string of suggest packages, and entries missing from that string are appended.
 * Dragging moves entries inside mCustomList through the adapter. On pause the current order is
 * written to the "custom_list" preferences and the in-memory list is cleared. Because onResume
 * rebuilds from preferences, the save in onPause has to complete before the next resume reads it.
 */
package com.samsung.android.app.galaxyfinder;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwDndController;
import com.sec.android.touchwiz.widget.TwDndListView;

import java.util.ArrayList;
import java.util.List;

public class GalaxyFinderCustomCategoryActivity extends Activity {
    private TwDndListView mDndListView = null;
    private TwDndArrayAdapter mDndAdapter = null;
    /**
     * The adapter's backing list, in display order. Drag moves and the save in onPause both act on
     * it.
     */
    private ArrayList<SearchableInfo> mCustomList = null;
    /**
     * Fresh copy of the application's searchable list, which getCustomSearchableList matches saved
     * names against.
     */
    private ArrayList<SearchableInfo> mSearchableList = null;
    private static String TAG = GalaxyFinderCustomCategoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_tablet_device)) {
            setTheme(android.R.style.Theme_DeviceDefault_Light);
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate means that each return to the screen reads the
        // order last saved in onPause.
        setDndList();
        mDndAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Saves the order before the activity leaves the foreground. This also empties
        // mCustomList, which onResume refills.
        setCustomSearchableList(mCustomList);
        super.onPause();
    }

    private void init() {
        setContentView(R.layout.galaxyfinder_category_custom_layout);
        setActionBar();
    }

    private void setActionBar() {
         final ActionBar actionBar = getActionBar();
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setTitle(getResources().getString(R.string.custom_category));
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

    /**
     * A new adapter and a new pair of lists are created on every call.
     */
    private void setDndList() {
        Log.secD(TAG,"Set drag and drop list view");
        mSearchableList = new ArrayList<SearchableInfo>();
        // Copies into a new list so that reordering never touches the application's own list.
        mSearchableList.addAll(GalaxyFinderApplication.getInstance().getSearchableList(true));
        mCustomList = new ArrayList<SearchableInfo>();
        // mSearchableList has to be filled before this call, because getCustomSearchableList
        // matches saved names against it. The copy also keeps mCustomList a distinct object even
        // when no order is saved and the searchable list is returned as is.
        mCustomList.addAll(getCustomSearchableList());
        mDndListView = (TwDndListView) findViewById(R.id.dnd_listview);
        mDndAdapter = new TwDndArrayAdapter(getBaseContext(), R.layout.galaxyfinder_category_custom_dnd_listview_layout, mCustomList);
        mDndListView.setAdapter(mDndAdapter);
        // The adapter is also the drag controller, so drops arrive at its dropDone.
        mDndListView.setDndController(mDndAdapter);
        mDndListView.setDragGrabHandleDrawable(R.drawable.tw_tab_scroll_handle_drag_grab_holo_dark);

        mDndListView.setDragGrabHandlePadding(0, 0,
                (int) getResources().getDimension(R.dimen.custom_category_drag_handle_padding_right), 0);

        mDndListView.setCacheColorHint(0);
        mDndListView.setDndMode(true);
    }

    /**
     * Acts as both row adapter and drag controller. It draws an icon and a label for each
     * position, allows every drag and drop, and applies a drop by moving the item within the
     * backing list.
     */
    private class TwDndArrayAdapter extends ArrayAdapter<SearchableInfo> implements TwDndController {
        private LayoutInflater mInflater;
        public TwDndArrayAdapter(Context context, int resource, List<SearchableInfo> objects) {
            super(context, resource, objects);
            mInflater=LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                 convertView = mInflater.inflate(R.layout.galaxyfinder_category_custom_dnd_listview_layout, null);
            }
            // Rows are filled only while the list has entries; with an empty list the inflated row
            // is returned untouched.
            if (mCustomList != null && mCustomList.size() > 0) {
                ImageView iconView = (ImageView) convertView.findViewById(R.id.image);
                String providerName = mCustomList.get(position).getSuggestPackage();
                // Contacts providers use the bundled icon; all other rows ask the package manager
                // through getApplicationIcon.
                if ("com.android.contacts".equals(providerName) ||
                        "com.android.jcontacts".equals(providerName)) {
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_contacts_galaxyfinder));
                } else {
                    iconView.setImageDrawable(
                        getApplicationIcon(getApplicationContext(), mCustomList.get(position).getSearchActivity().getPackageName()));
                }

                // The label may be null when the package or its label resource is missing.
                String appLabel = getApplicationLabel(getApplicationContext(), mCustomList.get(position).getSearchActivity(), mCustomList.get(position).getLabelId());
                TextView titleView = (TextView) convertView.findViewById(R.id.title);
                titleView.setText(appLabel);
            }
            return convertView;
        }

        @Override
        public boolean allowDrag(int itemIndex) {
            return true;
        }

        @Override
        public boolean allowDrop(int oldItemIndex, int newItemIndex) {
           return true;
        }

        @Override
        public void dropDone(int oldItemIndex, int newItemIndex) {
            Log.secD(TAG,"Drag is done");
            if (getCount() > 0) {
              SearchableInfo draggedObject = getItem(oldItemIndex);
              setNotifyOnChange(false);
              remove(draggedObject);
              insert(draggedObject, newItemIndex);
              try {
                  notifyDataSetChanged();
              } catch(IllegalStateException ise){
                  ise.printStackTrace();
              }
            }
        }
    }

    /**
     * Joins the suggest packages with ';' and skips nulls, e.g. [a, null, b] gives "a;b". The
     * preference is replaced only when at least one name was written. An empty or all-null list
     * leaves both the saved order and mCustomList as they were.
     */
    private void setCustomSearchableList(ArrayList<SearchableInfo> saveList) {
        Log.secD(TAG,"Set custom searchable list");
        if (saveList != null) {
            // Store the order as a ';'-separated list of package names
            StringBuilder builder = new StringBuilder();
            boolean hasFirst = false;
            for (SearchableInfo provider : saveList) {
               String pkgName = provider.getSuggestPackage();
               if (pkgName != null) {
                   // The separator goes before every name except the first one written, so there
                   // is never a leading or trailing ';'.
                   if (hasFirst) {
                       builder.append(';');
                   }
                   builder.append(pkgName);
                   hasFirst = true;
               }
            }

            if (builder.length() > 0) {
                SharedPreferences pref = getSharedPreferences("custom_list", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Clearing first makes the saved string the only entry in this preferences file.
                editor.clear();
                editor.putString("custom_list", builder.toString());
                editor.commit();
                // Empties the adapter's backing list; onResume refills it from the string just
                // saved.
                mCustomList.clear();
                mDndAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the display order. With nothing saved it returns the searchable list itself, which
     * setDndList then copies. Otherwise each saved name, in turn, pulls in every searchable with
     * that suggest package. Searchables whose package is not among the saved names are then
     * appended in their original order. For example, saved "a;b" with searchables [b, c, a] gives
     * [a, b] and then [a, b, c].
     */
    private ArrayList<SearchableInfo> getCustomSearchableList(){
        ArrayList<SearchableInfo> resultList = new ArrayList<SearchableInfo>();
        SharedPreferences pref = getSharedPreferences("custom_list", MODE_PRIVATE);
        String savedCustomList = pref.getString("custom_list", "");
        if (savedCustomList.length() <= 0) {
            resultList = mSearchableList;
        } else {
            String[] pkgNameArr = savedCustomList.split(";");
            int pkgNameArrLength = pkgNameArr.length;
            int searchableListLength = mSearchableList.size();
            for (int i = 0; i < pkgNameArrLength; i++) {
                for (int j = 0; j < searchableListLength; j++) {
                    if (pkgNameArr[i].equals(mSearchableList.get(j).getSuggestPackage())
                            && !resultList.contains(mSearchableList.get(j))) {
                        resultList.add(mSearchableList.get(j));
                    }
                }
            }

            // Append searchables that are not in the saved order
            if (searchableListLength > 0) {
                // The append step runs whenever there are searchables, whatever the number of
                // saved names.
                ArrayList<SearchableInfo> lastTemp = new ArrayList<SearchableInfo>();
                for (int i= 0; i < searchableListLength; i++) {
                    boolean exist = false;
                    for (int j = 0; j < pkgNameArrLength; j++) {
                        String pkgNameTemp = mSearchableList.get(i).getSuggestPackage();
                        if (pkgNameTemp.equals(pkgNameArr[j])) {
                            exist = true;
                        }
                    }
                    if (!exist) {
                        lastTemp.add(mSearchableList.get(i));
                    }
                }
                resultList.addAll(lastTemp);
            }
        }
        return resultList;
    }

    /**
     * Same label rules as the category screen. Two named packages use their application label, and
     * the applications provider uses this app's string. Others read labelId from their own
     * resources. Returns null on a missing package or resource.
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
     * Returns a bundled icon for the applications provider, otherwise the installed package's
     * icon, or null when the package is not found.
     */
    public Drawable getApplicationIcon(Context context, String packageName) {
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
}
