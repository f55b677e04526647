/*
 * Captures one search request. The constructor stamps it with an id from FinderUtils.nextSequence
 * and copies the recognised keys of the request Bundle into fields, while result counts are filled
 * in later through setters. SearchThread compares this id with the latest one to tell current
 * queries from outdated ones, and uses the object itself as the key for its per-query result
 * count.
 */
package com.samsung.android.app.galaxyfinder.search;

import android.os.Bundle;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;

public class SearchQuery {

    private int queryId = -1;
    private Bundle extras = null;

    private String queryKey = null;
    private ArrayList tags = null;
    private ArrayList targets = null;
    private Bundle searchFilters = null;
    private String timeSpan = null;

    private String queryFrom = null;

    private String repository = null;
    private String deviceName = null;
    private String deviceId = null;
    /**
     * The caller supplies the type; SearchThread.search passes 0, and toString leaves it out while
     * it is -1.
     */
    private int type = -1;

    private int resultCount = 0;
    private int validResults = 0;
    private final int version = 1;

    public SearchQuery(Bundle data, int type) {
        queryId = FinderUtils.nextSequence();
        extras = data;
        this.type = type;
        // With a null Bundle every parsed field stays null, but the query still gets an id.
        if (extras == null) {
            return;
        }
        // Each field is read only when its key is present; otherwise it keeps its null default.
        if (extras.containsKey("extra_query_key")) {
            queryKey = extras.getString("extra_query_key");
        }
        if (extras.containsKey("extra_tags")) {
            tags = extras.getStringArrayList("extra_tags");
        }
        if (extras.containsKey("extra_targets")) {
            targets = extras.getStringArrayList("extra_targets");
        }
        if (extras.containsKey("extra_query_from")) {
            queryFrom = extras.getString("extra_query_from");
        }
        if (extras.containsKey("extra_time_span")) {
            timeSpan = extras.getString("extra_time_span");
        }
        if (extras.containsKey("extra_search_filters")) {
            searchFilters = extras.getBundle("extra_search_filters");
        }
        // Repository, device id and device name sit in a nested Bundle stored under the same key
        // as the repository string; if that inner Bundle is null, all three stay null.
        if (extras.containsKey("extra_repository")) {
            Bundle b = extras.getBundle("extra_repository");
            if (b != null) {
                repository = b.getString("extra_repository");
                deviceId = b.getString("extra_device_id");
                deviceName = b.getString("extra_device_name");
            }
        }
    }

    public int getQueryId() {
        return queryId;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public ArrayList getTags() {
        return tags;
    }

    public ArrayList getTargets() {
        return targets;
    }

    public String getQueryFrom() {
        return queryFrom;
    }

    public String getRepository() {
        return repository;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public Bundle getSearchFilters() {
        return searchFilters;
    }

    public int getType() {
        return type;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int count) {
        resultCount = count;
    }

    public int getValidResults() {
        return validResults;
    }

    public void setValidResults(int count) {
        validResults = count;
    }

    /**
     * The trailing conditional covers the whole chain because ?: binds more loosely than ||. The
     * result is false only when there are no results, no time span, key or filters, and tags holds
     * exactly one entry. For example, zero results with tags [x] gives false, while zero results
     * with tags [x, y] or with no tags gives true.
     */
    public boolean isValidResult() {
        return resultCount != 0
                || timeSpan != null
                || queryKey != null
                || searchFilters != null
                || tags == null || tags.size() != 1 ? true : false;
    }

    @Override
    public String toString() {
        // Only non-null fields are written, one per line; the result count and validity lines are
        // always appended.
        StringBuilder b = new StringBuilder();
        b.append("id : ").append(getQueryId()).append('\n');
        if (getExtras() != null)
            b.append("Query : ").append(getExtras().toString()).append('\n');
        if (getQueryKey() != null)
            b.append("Key : ").append(getQueryKey()).append('\n');
        if (getTags() != null)
            b.append("Tags : ").append(getTags().toString()).append('\n');
        if (getTargets() != null)
            b.append("Targets : ").append(getTargets().toString()).append('\n');
        if (getQueryFrom() != null)
            b.append("From : ").append(getQueryFrom()).append('\n');
        if (getRepository() != null)
            b.append("Repository : ").append(getRepository()).append('\n');
        if (getDeviceName() != null)
            b.append("Device(Name) : ").append(getDeviceName()).append('\n');
        if (getDeviceId() != null)
            b.append("Device(ID) : ").append(getDeviceId()).append('\n');
        if (getTimeSpan() != null)
            b.append("Timespan : ").append(getTimeSpan()).append('\n');
        if (getSearchFilters() != null)
            b.append("Search filter : ").append(getSearchFilters().toString()).append('\n');
        if (getType() != -1)
            b.append("Type : ").append(getType()).append('\n');
        b.append("Result count : ").append(getResultCount()).append('\n');
        b.append("Valid result : ").append(isValidResult()).append('\n');
        return b.toString();
    }
}
