/*
 * Wraps a query Bundle into an action with an id taken from Utils.getActionId and a caller-given
 * type. Recognized keys are unpacked into fields once, at construction. Consumers such as search
 * engines then read the parsed parts through getters instead of querying the Bundle again.
 */
package com.samsung.android.app.galaxyfinder.search;

import android.os.Bundle;

import com.samsung.android.app.galaxyfinder.util.Utils;

import java.util.ArrayList;

public class QueryAction {
    /**
     * The default of -1 is always overwritten by the constructor.
     */
    private int mId = -1;
    private Bundle mQuery = null;
    private String mKey = null;
    private ArrayList<String> mTags = null;
    private ArrayList<String> mTargets = null;
    private Bundle mSearchFilters = null;
    private String mTimeSpan = null;
    private String mFrom = null;
    private int mType = -1;

    /**
     * Each field is read only when its key is present, so a missing key or a null bundle leaves
     * that field null. The values are cached here, so later edits to the bundle are not reflected
     * in the getters, although getQuery still returns that same Bundle.
     */
    public QueryAction(Bundle query, int type) {
        mId = Utils.getActionId();
        mQuery = query;
        mType = type;
        if (mQuery != null) {
            if (mQuery.containsKey("extra_query_key")) {
                mKey = mQuery.getString("extra_query_key");
            }

            if (mQuery.containsKey("extra_tags")) {
                mTags = mQuery.getStringArrayList("extra_tags");
            }

            if (mQuery.containsKey("extra_targets")) {
                mTargets = mQuery.getStringArrayList("extra_targets");
            }

            if (mQuery.containsKey("extra_query_from")) {
                mFrom = mQuery.getString("extra_query_from");
            }

            if (mQuery.containsKey("extra_time_span")) {
                mTimeSpan = mQuery.getString("extra_time_span");
            }

            if (mQuery.containsKey("extra_search_filters")) {
                // The filters are kept as a nested Bundle and are not unpacked further.
                mSearchFilters = mQuery.getBundle("extra_search_filters");
            }
        }
    }

    public int getId() {
        return mId;
    }

    public Bundle getQuery() {
        return mQuery;
    }

    public String getKey() {
        return mKey;
    }

    public ArrayList<String> getTags() {
        return mTags;
    }

    public ArrayList<String> getTargets() {
        return mTargets;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getTimeSpan() {
        return mTimeSpan;
    }

    public Bundle getSearchFilters() {
        return mSearchFilters;
    }
}
