/*
 * Runs one search against every registered suggestion provider and hands each provider's results
 * back as a category. start() first turns tags and query words into tag query parameters through
 * makeQueryParams, which looks words up in the tag full-text table. makeQueryForSearch then builds
 * one content URI per provider, dropping providers that cannot serve the tags, time span or query.
 * Every URI is issued through one shared AsyncQueryHandler with token 0, so cancel() stops all
 * pending queries at once. When a query finishes, onQueryComplete wraps the cursor with
 * makeCategory and passes it to the listener together with the stored QueryAction.
 */
package com.samsung.android.app.galaxyfinder.search.engine;

import android.app.InsightSearch;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.Constants;
import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.search.QueryAction;
import com.samsung.android.app.galaxyfinder.tag.db.TagDb;
import com.samsung.android.app.galaxyfinder.util.QueryBuilder;
import com.samsung.android.app.galaxyfinder.util.ResourceLoader;
import com.samsung.android.app.galaxyfinder.util.SearchHelperCategoryApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SearchEnginePhone extends AbstractSearchEngine {
    private ContentResolver mContentResolver = null;
    private SuggestAsyncQueryHandler mQueryHandler = null;
    /**
     * Timestamp of the last timing checkpoint; start() and every completion reset it, so each
     * logged time is the gap since the previous checkpoint of any query, not a per-query duration.
     */
    private long mQueryRequiredTime = 0;

    /**
     * Indexed by the TagType ordinal in makeTagQueryForSearch, so this order must match the order
     * of Constants.TagType.
     */
    final String[] TAG_TYPES = {"location", "people", "weather", "userdef" };
    /**
     * Prefixes that mark an explicit tag such as "people=x", which is copied straight into the
     * query parameters instead of being looked up in the tag table.
     */
    final String LOCACTION = "location=";
    final String PEOPLE = "people=";
    final String WEATHER = "weather=";
    final String USERDEF = "userdef=";
    final String TAGDILIMETER = "=";

    /**
     * Relies on mContext being set by the superclass before this body runs; the resolver and
     * handler are created once and reused by every start() call.
     */
    public SearchEnginePhone() {
        mContentResolver = mContext.getContentResolver();
        mQueryHandler = new SuggestAsyncQueryHandler(mContentResolver);
    }

    public class SuggestAsyncQueryHandler extends AsyncQueryHandler {
        /**
         * Query text given to every category built on completion; start() sets the same value
         * before each startQuery, so all queries of one run share it.
         */
        private String mQuery = null;

        public SuggestAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        public void setQuery(String query) {
            mQuery = query;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The cookie is the SearchableInfo passed to startQuery, which tells which provider
            // this cursor came from.
            SearchableInfo searchable = (SearchableInfo) cookie;
            long time = System.currentTimeMillis() - mQueryRequiredTime;
            mQueryRequiredTime = System.currentTimeMillis();
            Log.secI("SearchEngine", "onQueryComplete() "
                    + searchable.getSuggestPackage() + ", TIMEINFO(QueryTime) is [" + time + " ms]");

            if (cursor != null) {
                Log.secD("SearchEngine", "onQueryComplete() cursor size ["
                        + cursor.getCount() + "]");
            } else {
                Log.secW("SearchEngine", "onQueryComplete() cursor has NULL value");
            }

            SuggestionCategoryInfo category = makeCategory(mQuery, searchable, cursor);
            time = System.currentTimeMillis() - mQueryRequiredTime;
            mQueryRequiredTime = System.currentTimeMillis();
            Log.secV("SearchEngine", "onQueryComplete() TIMEINFO : prepare make a category time - " + time);
            if (category == null) {
                Log.secW("SearchEngine", "onQueryComplete() package ("
                        + searchable.getSuggestPackage() + ") returns null cursor");
            } else if ("com.android.providers.applications".equals(category.getPackageName())) {
                List<SuggestionItemInfo> items = category.getItems();
                if (items != null) {
                    SuggestionItemInfo filteredItem = null;
                    for (SuggestionItemInfo item : items) {
                        if (mContext.getResources().getString(2131361793).
                            equals(item.getSuggestionText1())) {
                            filteredItem = item;
                            break;
                        }
                    }

                    // Removal happens after the loop so the list is not changed while it is being
                    // iterated.
                    if (filteredItem != null) {
                        items.remove(filteredItem);
                    }
                }
            }
            time = System.currentTimeMillis() - mQueryRequiredTime;
            mQueryRequiredTime = System.currentTimeMillis();
            Log.secV("SearchEngine", "onQueryComplete() TIMEINFO : tag searching time - " + time);

            // Reports the QueryAction stored by the latest start(), so a late result from an
            // earlier run is reported with the newer action.
            if (mListener != null) {
                mListener.onReceiveSearchrResponse(mQueryAction, category);
            }

            // Closed here after the listener has been called, since the cursor handed in by
            // AsyncQueryHandler is owned by this method.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns how many provider queries were started; results arrive later and one at a time
     * through onQueryComplete, and zero means no listener call will follow.
     */
    @Override
    public int start(QueryAction qaction) {
        mQueryRequiredTime = System.currentTimeMillis();
        Log.secI("SearchEngine", "TIMEINFO : init time - " + mQueryRequiredTime);
        mQueryAction = qaction;
        int count = 0;
        boolean tagProviderOnly = false;

        ArrayList<String> targets = qaction.getTargets();
        ArrayList<String> tags = qaction.getTags();
        Bundle filters = qaction.getSearchFilters();
        String query = qaction.getKey();

        // With both a query and tags, the given tags are dropped and only providers that support
        // tags are queried, with tag parameters found from the query words alone.
        if (query != null && !query.isEmpty() && tags != null && !tags.isEmpty()) {
            tagProviderOnly = true;
            tags = null;
        }
        // Null when no tag parameter was found, which makeQueryForSearch takes as having no tag
        // constraint.
        Uri queryParamUri = makeQueryParams(query, tags);

        long time = System.currentTimeMillis() - mQueryRequiredTime;
        mQueryRequiredTime = System.currentTimeMillis();
        Log.secI("SearchEngine", "TIMEINFO : prepare tag params time - " + time);

        // Providers are visited in the application's reordered list order, which is also the order
        // their queries are started.
        Collection<SearchableInfo> searchables = GalaxyFinderApplication.getInstance().getReorderedSearchableList();

        for (SearchableInfo searchable : searchables) {
            Log.secD("SearchEngine", "searchable package : " + searchable.getSuggestPackage());
            // A target list limits only providers that have a search activity; providers without
            // one are never skipped here.
            if (targets != null && searchable.getSearchActivity() != null && !targets.contains(searchable.getSuggestPackage())) {
                Log.secW("SearchEngine", "searchable package : " + searchable.getSuggestPackage()
                        + ", this package is not included in target lists");
                continue;
            }

            // A provider is skipped when the query is shorter than its suggest threshold, e.g. a
            // two-letter query with threshold 3.
            if (query != null && query.length() < searchable.getSuggestThreshold()) {
                Log.secW("SearchEngine", "searchable package : " + searchable.getSuggestPackage()
                        + ", threshold : " + searchable.getSuggestThreshold());
                continue;
            }

            // A null URI means the provider cannot serve this tag, time span or query mix and is
            // skipped.
            Uri uri = makeQueryForSearch(searchable, query, queryParamUri, filters, tagProviderOnly);
            if (uri != null) {
                String selection = null;
                String [] selectionArgs = null;
                // Providers that declare a suggest selection get the query as a selection
                // argument; otherwise makeQueryForSearch has already put it in the URI path.
                if (query != null && query.length() > 0
                        && searchable.getSuggestSelection() != null) {
                    String refinedQuery = query;

                    // try to encode query
                    if(InsightSearch.shouldIncludeInInsightSearch(searchable)) {
                        refinedQuery = doEncodeQuery(query);
                    }

                    selectionArgs = new String[] { refinedQuery };
                    selection = searchable.getSuggestSelection();
                }

                // With no query at all, only insight-search providers are queried; the check comes
                // after the URI is built, so a skipped provider still cost one URI build.
                if (query == null && (query == null && !InsightSearch.shouldIncludeInInsightSearch(searchable))) {
                    // limited suggest search packages
                    continue;
                }
                Log.secD("SearchEngine", "requested search package : " + searchable.getSuggestPackage());
                Log.secD("SearchEngine", "requested search uri : " + uri.toString() + ", selection : " + selection
                        + ", args : " + (selectionArgs != null ? selectionArgs[0] : null));

                time = System.currentTimeMillis() - mQueryRequiredTime;
                mQueryRequiredTime = System.currentTimeMillis();
                Log.secD("SearchEngine", "TIMEINFO : start query time - " + time);

                mQueryHandler.setQuery(query);
                // Token 0 is shared by all queries so cancel() can stop them together; the
                // projection and sort order are left to the provider.
                // Posted: a handler that answers inline must still answer after start() returns.
                final String sel = selection;
                final String[] args = selectionArgs;
                mQueryHandler.postAtTime(() -> mQueryHandler.startQuery(0, searchable, uri, null, sel, args, null),
                        mQueryHandler, SystemClock.uptimeMillis());
                count++;
            }
        }

        return count;
    }

    // Builds the suggest query uri for a searchable, or returns null when it should be skipped.
    private Uri makeQueryForSearch(SearchableInfo searchable, String query, Uri queryParams, Bundle searchFilters, boolean tagProviderOnly) {
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.authority(searchable.getSuggestAuthority());
        uriBuilder.scheme(ContentResolver.SCHEME_CONTENT);

        if (searchable.getSuggestPath() != null) {
            // The suggest path may hold several segments separated by slashes, each appended
            // separately so the slashes are not encoded.
            StringTokenizer st = new StringTokenizer(searchable.getSuggestPath(), "/");
            if (st != null) {
                while (st.hasMoreElements()) {
                    String path = st.nextToken();
                    uriBuilder.appendPath(path);
                }
            }
        }

        // Insight-search providers are asked on a regex suggest path with the query encoded by
        // doEncodeQuery; others use the standard suggest query path.
        if (InsightSearch.shouldIncludeInInsightSearch(searchable)) {
            uriBuilder.appendPath("search_suggest_regex_query");
        }
        else {
            uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        }

        // The query goes into the path only when the provider has no selection, matching start(),
        // which then passes no selection arguments.
        if (searchable.getSuggestSelection() == null && query != null && !query.isEmpty()) {
            if (InsightSearch.shouldIncludeInInsightSearch(searchable)) {
                String refinedQuery = doEncodeQuery(query);
                uriBuilder.appendPath(refinedQuery);
            } else {
                uriBuilder.appendPath(query);
            }
        }

        // Provider capabilities (tags, time span) come from this per-package table; a package not
        // in it gets null and is treated as supporting neither.
        SearchHelperCategoryApp.ProviderPackageInfo info = (SearchHelperCategoryApp.ProviderPackageInfo) GalaxyFinderApplication.getInstance().getSearchHelperCategoryApps().getProviderPackageInfo().get(searchable.getSuggestPackage());

        // In tag-only mode, a provider without tag support is left out entirely.
        if (tagProviderOnly && (info == null || info.getSupportedTags() <= 0)) {
            return null;
        }

        // Once a time span is set, only providers that support it are queried; others are rejected
        // rather than queried without the span.
        if (mQueryAction.getTimeSpan() != null) {
            if (info != null && info.isSupportedTimeSpan()) {
                String timeSpan = mQueryAction.getTimeSpan();
                StringTokenizer tokenizer = new StringTokenizer(timeSpan, ",");
                long stime = -1;
                long etime = -1;

                // The span is read as "start,end" in milliseconds; e.g. "1000,2000" adds
                // stime=1000 and etime=2000, while a value that does not parse leaves stime at -1
                // so no parameter is added.
                if (tokenizer.hasMoreTokens()) {
                    try {
                        stime = Long.parseLong(tokenizer.nextToken());
                        etime = Long.parseLong(tokenizer.nextToken());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (stime > 0) {
                        uriBuilder.appendQueryParameter("stime", Long.toString(stime));
                        uriBuilder.appendQueryParameter("etime", Long.toString(etime));
                    }
                }
            } else {
                Log.secD("SearchEngine", searchable.getSuggestPackage() + " is not support the query with time span. ignored.");
                return null;
            }
        }

        if (queryParams != null) {
            if (info != null) {
                boolean hasTagQueryParams = false;

                List<String> tagLocation = queryParams.getQueryParameters("location");
                List<String> tagPeople = queryParams.getQueryParameters("people");
                List<String> tagWeather = queryParams.getQueryParameters("weather");
                List<String> tagUserdef = queryParams.getQueryParameters("userdef");

                // Each tag kind is forwarded only if isSupportedTags accepts its code (location 2,
                // people 8, weather 4, userdef 1), and every value of that kind is copied.
                if (tagLocation != null && info.isSupportedTags(2)) {
                    for (String tag : tagLocation) {
                        uriBuilder.appendQueryParameter("location", tag);
                        hasTagQueryParams = true;
                    }
                }

                if (tagPeople != null && info.isSupportedTags(8)) {
                    for (String tag : tagPeople) {
                        uriBuilder.appendQueryParameter("people", tag);
                        hasTagQueryParams = true;
                    }
                }

                if (tagWeather != null && info.isSupportedTags(4)) {
                    for (String tag : tagWeather) {
                        uriBuilder.appendQueryParameter("weather", tag);
                        hasTagQueryParams = true;
                    }
                }

                if (tagUserdef != null && info.isSupportedTags(1)) {
                    for (String tag : tagUserdef) {
                        uriBuilder.appendQueryParameter("userdef", tag);
                        hasTagQueryParams = true;
                    }
                }

                // Tag parameters exist but none apply to this provider; it is then queried only if
                // a plain query remains to match.
                if (!hasTagQueryParams) {
                    if (query == null || query.isEmpty()) {
                        return null;
                    }
                }

            } else {
                // A provider with no capability entry cannot take tag parameters, so it is kept
                // only when there is a query.
                if (query == null || query.isEmpty()) {
                    return null;
                }
            }
        }

        // Search filters are keyed by provider package; only the filter for this package is sent
        // as searchfilter.
        if (searchFilters != null && !searchFilters.isEmpty() && searchFilters.containsKey(searchable.getSuggestPackage())) {
            uriBuilder.appendQueryParameter("searchfilter", searchFilters.getString(searchable.getSuggestPackage()));
        }

        Uri uri = uriBuilder.build();
        Log.secD("SearchEngine", "makeQueryForSearch() package : " + searchable.getSuggestPackage() + ", uri : " + uri.toString());

        return uri;
    }

    /**
     * Collects tag parameters from explicit tags and from words of the query into one URI that
     * holds only query parameters, or returns null when nothing was added.
     */
    private Uri makeQueryParams(String query, ArrayList<String> tags) {
        final Uri.Builder uriBuilder = new Uri.Builder();

        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                makeTagQueryForSearch(tag, uriBuilder);
            }
        }

        // Each space-separated word is tried alone; a word that finds no tag is held and, with the
        // next unmatched word, tried as a two-word phrase. For "new york cafe": "new" misses and
        // is held, "york" misses so "new york" is tried, then "cafe" is tried alone.
        if (query != null && !query.isEmpty()) {
            StringTokenizer strToken = new StringTokenizer(query, " ");
            StringBuilder strBuilder = new StringBuilder();
            int idx = 0;
            while (strToken.hasMoreTokens()) {
                String tag = strToken.nextToken();
                // A match clears any held word, so it is never paired across a matched word.
                if (makeTagQueryForSearch(tag, uriBuilder)) {
                    idx = 0;
                    strBuilder.setLength(0);
                } else {
                    // The phrase is tried only once and then cleared, whether it matched or not,
                    // so words pair at most two at a time.
                    if (idx++ > 0) {
                        strBuilder.append(' ').append(tag);
                        makeTagQueryForSearch(strBuilder.toString(), uriBuilder);
                        idx = 0;
                        strBuilder.setLength(0);
                    } else {
                        strBuilder.append(tag);
                    }
                }
            }
        }

        Uri uri = uriBuilder.build();
        String uriString = uri.toString();
        Log.secD("SearchEngine", "makeQueryParams() uri : " + uriString);

        // An empty builder gives an empty string, which is turned into null so callers can test
        // for no tags.
        if (uriString == null || uriString.isEmpty()) {
            uri = null;
        }

        return uri;
    }

    /**
     * Adds tag query parameters to the builder and returns true only when the tag table had
     * matching rows; explicit "kind=value" tags are added but return false.
     */
    private boolean makeTagQueryForSearch(String tag, Uri.Builder builder) {
        boolean result = false;
        if (tag == null || builder == null) return result;

        Cursor cursor = null;
        final ContentResolver cr = mContext.getContentResolver();

        if (tag.startsWith(LOCACTION) || tag.startsWith(PEOPLE) || tag.startsWith(WEATHER) || tag.startsWith(USERDEF)) {
            // Only the text between the first and second '=' is used as the value, e.g.
            // "people=anna" gives people=anna.
            String[] tags = tag.split(TAGDILIMETER);
            if (tags != null && tags.length > 1) {
                builder.appendQueryParameter(tags[0], tags[1]);
            }
        } else {
            // Punctuation is replaced with spaces so the text can be used as a full-text match
            // pattern.
            String tagQueryString = tag.replaceAll("\\p{Punct}", " ");
            cursor = cr.query(TagDb.TagsFts.CONTENT_URI, new String[] { "type", "rawdata" }, "data match ?", new String[] { tagQueryString }, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    StringBuilder tagBuilder = new StringBuilder();
                    while (cursor.moveToNext()) {
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        String rawData = cursor.getString(cursor.getColumnIndex("rawdata"));
                        // The stored type number selects the TagType, whose ordinal then picks the
                        // parameter name from TAG_TYPES.
                        Constants.TagType tagtype = Constants.TagType.values()[type];
                        String tagName = TAG_TYPES[tagtype.ordinal()];

                        // Location and user-defined tags send the raw data alone; other kinds send
                        // the searched text and the raw data joined by a comma, e.g.
                        // "anna,<rawdata>".
                        if (Constants.TagType.LOCATION.equals(tagtype) || Constants.TagType.USERDEF.equals(tagtype)) {
                            tagBuilder.append(rawData);
                        } else {
                            tagBuilder.append(tagQueryString).append(',').append(rawData);
                        }

                        if (tagName != null && tagBuilder.length() > 0) {
                            boolean isAppendedValue = false;
                            // The builder is built again for each row so a value already added,
                            // compared ignoring case, is not added twice.
                            List<String> queryParams = builder.build().getQueryParameters(tagName);
                            if (queryParams != null && !queryParams.isEmpty()) {
                                String value, tagValue;
                                for (Iterator<String> iterator = queryParams.iterator(); iterator.hasNext();) {
                                    value = iterator.next();
                                    tagValue = tagBuilder.toString();
                                    if (value != null && value.equalsIgnoreCase(tagValue)) {
                                        Log.secD("SearchEngine", "ignored. tag name : " + tagName + ", tag value : " + tagValue);
                                        isAppendedValue = true;
                                        break;
                                    }
                                }
                            }

                            if (!isAppendedValue) {
                                builder.appendQueryParameter(tagName, tagBuilder.toString());
                            }
                            // Cleared per row so each row yields its own value.
                            tagBuilder.setLength(0);
                        }
                    }
                    result = true;
                }
                cursor.close();
            }
        }
        Log.secD("SearchEngine", "makeTagQueryForSearch() uri builder : " + builder.toString());

        return result;
    }

    /**
     * Wraps a provider's cursor as one result category labelled from the provider's label
     * resource; the cursor may be null and is passed on as is.
     */
    private SuggestionCategoryInfo makeCategory(String query, SearchableInfo searchable,
            Cursor cursor) {
        SuggestionCategoryInfo category = new SuggestionCategoryInfo(mContext);
        String label = ResourceLoader.getResourcesString(mContext,
                searchable.getSearchActivity().getPackageName(), searchable.getLabelId());
        // Only insight-search providers set a template style; others keep the category's default.
        if(InsightSearch.shouldIncludeInInsightSearch(searchable)) {
            category.setTemplateStyle(InsightSearch.getSearchLayoutStyle(searchable));
        }

        boolean supportTagSearch = false;
        String advancedSearchType = InsightSearch.getAdvancedSearchType(searchable);
        // Tag search is marked when the provider's advanced search type contains "tagSearch"
        // anywhere in the string.
        if (advancedSearchType != null
                && advancedSearchType.contains("tagSearch")) {
            supportTagSearch = true;
        }

        category.setCategoryName(label);
        category.setQuery(query);
        category.setPackageName(searchable.getSuggestPackage());
        category.setSearchActivity(searchable.getSearchActivity());
        category.setBaseIntent(searchable.getSuggestIntentAction(), searchable.getSuggestIntentData());
        category.setTagSearch(supportTagSearch);
        category.setData(cursor);

        return category;
    }

    /**
     * Rewrites the query through QueryBuilder with AND priority; a null or empty query is returned
     * unchanged.
     */
    private String doEncodeQuery(String query) {
        if (query != null && query.length() > 0) {
            QueryBuilder qBuilder = new QueryBuilder(QueryBuilder.Priority.AND);
            query = qBuilder.replace(query);
        }

        Log.secD("SearchEngine", "doEncodeQuery() query : " + query);

        return query;
    }

    /**
     * Cancels every query still pending under token 0; results already delivered are not recalled.
     */
    @Override
    public void cancel() {
        Log.secD("SearchEngine", "cancel");
        Log.e("SearchEngine", "TIMEINFO : query canceled");
        if (mQueryHandler != null) {
            mQueryHandler.removeCallbacksAndMessages(mQueryHandler);
            mQueryHandler.cancelOperation(0);
        }
    }

}
