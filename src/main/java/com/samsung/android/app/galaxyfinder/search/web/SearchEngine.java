package com.samsung.android.app.galaxyfinder.search.web;

/**
 * The default web search engine: its app package, its title, its icon URI, and the URL around a
 * query, which is prefix + query + suffix (the suffix may be null).
 */
public class SearchEngine {
    private final String packageName;
    private final String title;
    private final String icon;
    private final String uriPrefix;
    private final String uriSuffix;

    public SearchEngine(String packageName, String title, String icon, String uriPrefix,
            String uriSuffix) {
        this.packageName = packageName;
        this.title = title;
        this.icon = icon;
        this.uriPrefix = uriPrefix;
        this.uriSuffix = uriSuffix;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The key of the engine's on/off flag in the searchable preferences: its package name.
     */
    public String getKey() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUriPrefix() {
        return uriPrefix;
    }

    public String getUriSuffix() {
        return uriSuffix;
    }
}
