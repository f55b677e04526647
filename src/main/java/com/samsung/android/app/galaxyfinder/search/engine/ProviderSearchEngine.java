/*
 * Queries the search-suggestion content providers of registered searchable apps. prepare2 walks
 * the ordered searchable list, filters each entry by permission state, target list and minimum key
 * length, builds a content URI per entry with buildQueryUri, and queues one query per accepted
 * entry. A boolean resource read at construction decides whether each query becomes a QueryTask or
 * a request in a QueryHandler. start runs the queued work and cancel stops it. Each finished query
 * turns its cursor into a SuggestCursorParser via createResult and reports it to the listener;
 * prepare2 must run before start and returns the number of queries queued.
 */
package com.samsung.android.app.galaxyfinder.search.engine;

import android.app.InsightSearch;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.SearchableManager;
import com.samsung.android.app.galaxyfinder.search.SearchQuery;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.util.PermissionHelper;
import com.samsung.android.app.galaxyfinder.util.QueryOperator;
import com.samsung.android.app.galaxyfinder.util.SearchQueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class ProviderSearchEngine extends SearchEngine {
    /**
     * Sequence handed out by nextId to handler results; reset to 0 at the end of each prepare in
     * handler mode.
     */
    private int counter = 0;
    /**
     * Time stamp that QueryHandler sets and reads to log how long each query took.
     */
    long lastQueryTime = 0;
    private QueryHandler queryHandler = null;
    private ContentResolver resolver = null;
    /**
     * Created only in async mode, while queryHandler is created only in handler mode, so exactly
     * one of the two is non-null.
     */
    private ArrayList tasks = null;
    private boolean useAsync = false;

    public ProviderSearchEngine() {
        // context is already set here because the SearchEngine constructor runs before this body.
        this.resolver = this.context.getContentResolver();
        this.useAsync = this.context.getResources().getBoolean(R.bool.use_async_search_engine);
        if (this.useAsync) {
            this.tasks = new ArrayList();
        } else {
            this.queryHandler = new QueryHandler(this, this.resolver);
        }
    }

    @Override
    public int prepare2(SearchQuery query) {
        Log.i("SearchEngine", "prepare() search start");
        int searchActions = 0;
        // Kept so buildQueryUri can read the time span and result code can update the result count
        // of the current query.
        this.request = query;
        boolean fromInput = false;
        ArrayList targets = query.getTargets();
        ArrayList tags = query.getTags();
        Bundle filters = query.getSearchFilters();
        String queryKey = query.getQueryKey();
        Uri uri;
        // A non-empty key together with tags marks typed input; fromInput then makes buildQueryUri
        // skip providers without tag filters. makeQueryParams2 reads neither argument, so in
        // effect only fromInput differs between the branches.
        if (queryKey != null && !queryKey.isEmpty() && tags != null && !tags.isEmpty()) {
            fromInput = true;
            uri = makeQueryParams2(queryKey, null);
        } else {
            uri = makeQueryParams2(queryKey, tags);
        }
        Collection infoList = SearchableManager.getInstance().getOrderedSearchableList2();
        if (infoList != null) {
            for (SearchableInfo info : (Collection<SearchableInfo>) infoList) {
                Log.secI("SearchEngine", "prepare() searchable package : " + info.getSuggestPackage());
                // Until pregrant permissions pass, only the finder itself, settings and help
                // packages are searched.
                if (!PermissionHelper.isPregrantPassed(this.context)
                        && !info.getSuggestPackage().equalsIgnoreCase("com.samsung.android.app.galaxyfinder")
                        && !info.getSuggestPackage().equalsIgnoreCase("com.android.settings")
                        && !info.getSuggestPackage().equalsIgnoreCase("com.samsung.helphub")) {
                    continue;
                }
                // A target list restricts the search to named packages, but entries without a
                // search activity are kept regardless of it.
                if (targets != null && info.getSearchActivity() != null && !targets.contains(info.getSuggestPackage())) {
                    Log.secW("SearchEngine", "prepare() searchable package : " + info.getSuggestPackage() + ", this package is not included in target lists");
                    continue;
                }
                // Providers declare a minimum key length; e.g. a threshold of 3 skips the key
                // "ab". A null key is never skipped here.
                if (queryKey != null && queryKey.length() < info.getSuggestThreshold()) {
                    Log.secW("SearchEngine", "prepare() searchable package : " + info.getSuggestPackage() + ", threshold : " + info.getSuggestThreshold());
                    continue;
                }
                // A null URI means buildQueryUri rejected this provider for the current request.
                Uri queryUri = buildQueryUri(info, queryKey, uri, filters, fromInput);
                if (queryUri != null) {
                    String selection = null;
                    String[] selectionArgs = null;
                    // When the provider declares a selection, the key goes in as its single
                    // argument, encoded for insight providers; buildQueryUri then leaves the key
                    // out of the path.
                    if (queryKey != null && queryKey.length() > 0 && info.getSuggestSelection() != null) {
                        selectionArgs = new String[]{InsightSearch.shouldIncludeInInsightSearch(info) ? encodeQuery(queryKey) : queryKey};
                        selection = info.getSuggestSelection();
                    }
                    // Without a key, only insight-capable providers are queried.
                    if (queryKey == null && !InsightSearch.shouldIncludeInInsightSearch(info)) {
                        continue;
                    }
                    Log.secD("SearchEngine", "prepare() requested search uri : " + queryUri.toString() + ", selection : " + selection + ", args : " + (selectionArgs != null ? selectionArgs[0] : null));
                    if (this.useAsync) {
                        // searchActions doubles as the task index, so the first accepted provider
                        // gets 0, the next 1, and so on; QueryTask uses it as the parser limit.
                        QueryTask task = new QueryTask(this, this.resolver, queryKey, queryUri, selection, selectionArgs, info, this.listener, searchActions);
                        this.tasks.add(task);
                    } else {
                        // The handler holds one key, shared by all requests queued in this pass.
                        queryHandler.setQuery(queryKey);
                        // Every request uses token 0, so one cancelOperation(0) covers them all;
                        // the SearchableInfo travels as the cookie and is read back in
                        // onQueryComplete.
                        queryHandler.enqueue(0, info, queryUri, null, selection, selectionArgs, null);
                    }
                    searchActions++;
                }
            }
        }
        // Handler results are numbered by nextId in completion order, so numbering restarts for
        // each prepared query.
        if (!this.useAsync) {
            resetCounter();
        }
        return searchActions;
    }

    private void resetCounter() {
        this.counter = 0;
    }

    /**
     * Increments before returning, so the first id after a reset is 1.
     */
    final int nextId() {
        this.counter++;
        return this.counter;
    }

    private Uri buildQueryUri(SearchableInfo info, String query, Uri insightQuery, Bundle searchfilter, boolean useTags) {
        if (info == null) {
            return null;
        }
        long startTime;
        long endTime;
        Uri uri;
        boolean hasParam;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.authority(info.getSuggestAuthority());
        uriBuilder.scheme("content");
        if (info.getSuggestPath() != null) {
            // appendPath encodes its argument, so the path is split on '/' and added segment by
            // segment; e.g. path "a/b" yields two segments rather than one holding an encoded
            // slash.
            StringTokenizer tokenizer = new StringTokenizer(info.getSuggestPath(), "/");
            if (tokenizer != null) {
                while (tokenizer.hasMoreElements()) {
                    uriBuilder.appendPath(tokenizer.nextToken());
                }
            }
        }
        if (InsightSearch.shouldIncludeInInsightSearch(info)) {
            uriBuilder.appendPath("search_suggest_regex_query");
        } else {
            uriBuilder.appendPath("search_suggest_query");
        }
        if (info.getSuggestSelection() == null && query != null && !query.isEmpty()) {
            if (InsightSearch.shouldIncludeInInsightSearch(info)) {
                uriBuilder.appendPath(encodeQuery(query));
            } else {
                uriBuilder.appendPath(query);
            }
        }
        // For typed input with tags, providers declaring no tag filters are skipped entirely.
        if (useTags && (InsightSearch.getTagFilters(info) == null || InsightSearch.getTagFilters(info).isEmpty())) {
            return null;
        }
        if (this.request.getTimeSpan() != null) {
            // A time span needs the provider to list timeSpan in its advanced search type;
            // otherwise the provider is skipped.
            if (InsightSearch.getAdvancedSearchType(info) == null || !InsightSearch.getAdvancedSearchType(info).contains("timeSpan")) {
                Log.secD("SearchEngine", info.getSuggestPackage() + " is not support the query with time span. ignored.");
                return null;
            }
            startTime = -1;
            endTime = -1;
            String timeSpans = this.request.getTimeSpan();
            // The span is a "start,end" string; e.g. "1000,2000" adds stime=1000 and etime=2000.
            // If the start fails to parse it stays -1 and neither parameter is added.
            StringTokenizer tokens = new StringTokenizer(timeSpans, ",");
            if (tokens.hasMoreTokens()) {
                try {
                    startTime = Long.parseLong(tokens.nextToken());
                    endTime = Long.parseLong(tokens.nextToken());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (startTime > 0) {
                    uriBuilder.appendQueryParameter("stime", Long.toString(startTime));
                    uriBuilder.appendQueryParameter("etime", Long.toString(endTime));
                }
            }
        }
        // Tag values are copied from the insight URI only for kinds the provider's filter string
        // names; userdef values are gated on the substring "user".
        if (insightQuery != null) {
            if (info != null && InsightSearch.getTagFilters(info) != null) {
                hasParam = false;
                String filters = InsightSearch.getTagFilters(info);
                List<String> places = insightQuery.getQueryParameters("location");
                List<String> faces = insightQuery.getQueryParameters("people");
                List<String> scenes = insightQuery.getQueryParameters("scenetype");
                List<String> users = insightQuery.getQueryParameters("userdef");
                if (places != null && filters.contains("location")) {
                    for (String place : places) {
                        uriBuilder.appendQueryParameter("location", place);
                        hasParam = true;
                    }
                }
                if (faces != null && filters.contains("people")) {
                    for (String face : faces) {
                        uriBuilder.appendQueryParameter("people", face);
                        hasParam = true;
                    }
                }
                if (scenes != null && filters.contains("scenetype")) {
                    for (String scene : scenes) {
                        uriBuilder.appendQueryParameter("scenetype", scene);
                        hasParam = true;
                    }
                }
                if (users != null && filters.contains("user")) {
                    for (String user : users) {
                        uriBuilder.appendQueryParameter("userdef", user);
                        hasParam = true;
                    }
                }
                // A provider with tag filters still needs either a copied tag value or a non-empty
                // key to be queried.
                if (!hasParam && (query == null || query.isEmpty())) {
                    return null;
                }
            } else if (query == null || query.isEmpty()) {
                return null;
            }
        }
        // A non-empty filter bundle acts as an allow list keyed by package: providers absent from
        // it are skipped, the rest receive their value as searchfilter.
        if (searchfilter != null && !searchfilter.isEmpty()) {
            if (!searchfilter.containsKey(info.getSuggestPackage())) {
                return null;
            }
            uriBuilder.appendQueryParameter("searchfilter", searchfilter.getString(info.getSuggestPackage()));
        }
        String type = InsightSearch.getAdvancedSearchType(info);
        if (type != null && type.contains("tagSearch")) {
            uriBuilder.appendQueryParameter("tag_search", String.valueOf(false));
        }
        if (InsightSearch.shouldIncludeInInsightSearch(info)) {
            // Insight providers are asked for at most 200 rows.
            uriBuilder.appendQueryParameter("limit", "200");
        }
        uri = uriBuilder.build();
        Log.secD("SearchEngine", "makeQueryForSearch() package : " + info.getSuggestPackage() + ", uri : " + uri.toString());
        return uri;
    }

    /**
     * Neither argument is read; the result comes from an empty Uri.Builder and is null when its
     * string form is null or empty.
     */
    private Uri makeQueryParams2(String userQuery, ArrayList second) {
        Uri.Builder builder = new Uri.Builder();
        Uri uri = builder.build();
        String strUri = uri.toString();
        Log.secD("SearchEngine", "makeQueryParams() uri : " + strUri);
        if (strUri == null || strUri.isEmpty()) {
            return null;
        }
        return uri;
    }

    /**
     * Wraps a provider cursor in a SuggestCursorParser labelled with the app label, query title,
     * package and search component, and insight providers also set their layout template. The
     * cursor is loaded here, and both callers close it afterwards; a new parser is returned on
     * every call.
     */
    final SuggestCursorParser createResult(String query, SearchableInfo info, Cursor cursor) {
        SuggestCursorParser results = new SuggestCursorParser(this.context);
        String appLabel = SearchableManager.getInstance().getAppLabel(info.getSearchActivity(), info.getLabelId());
        if (InsightSearch.shouldIncludeInInsightSearch(info)) {
            results.setSuggestTemplate(InsightSearch.getSearchLayoutStyle(info));
        }
        String type = InsightSearch.getAdvancedSearchType(info);
        if (type != null && type.contains("tagSearch")) {
        }
        results.setClassName(appLabel);
        results.setTitle(query);
        results.setPackageName(info.getSuggestPackage());
        results.setComponent(info.getSearchActivity());
        results.initIntent(info.getSuggestIntentAction(), info.getSuggestIntentData());
        results.loadCursor(cursor);
        return results;
    }

    /**
     * Null or empty keys pass through unchanged; others are rebuilt by SearchQueryBuilder joining
     * terms with AND.
     */
    private String encodeQuery(String rawQuery) {
        String encoded = rawQuery;
        if (rawQuery != null && rawQuery.length() > 0) {
            encoded = new SearchQueryBuilder(QueryOperator.AND).buildQuery(rawQuery);
        }
        Log.secV("SearchEngine", "doEncodeQuery() query : " + encoded);
        return encoded;
    }

    /**
     * In async mode each task gets cancel(true), which may interrupt its running thread; in
     * handler mode queued operations with token 0 are cancelled.
     */
    @Override
    public void cancel() {
        Log.secD("SearchEngine", "cancel");
        if (this.useAsync) {
            if (this.tasks != null && !this.tasks.isEmpty()) {
                for (QueryTask task : (ArrayList<QueryTask>) this.tasks) {
                    task.cancel(true);
                }
            }
        } else if (this.queryHandler != null) {
            this.queryHandler.cancelOperation(0);
        }
    }

    /**
     * Async tasks run in parallel on the shared AsyncTask thread pool; in handler mode all pending
     * queries are started at once.
     */
    @Override
    public void start() {
        Log.i("SearchEngine", "SearchEngine start");
        if (this.useAsync) {
            if (this.tasks != null && !this.tasks.isEmpty()) {
                for (QueryTask task : (ArrayList<QueryTask>) this.tasks) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
                }
            }
        } else if (this.queryHandler != null) {
            this.queryHandler.runPending();
        }
    }

    /**
     * Builds a log tag suffix from the last dot-separated part of the package; e.g.
     * "com.android.settings" gives ":settings".
     */
    final String getSuffix(String packageName) {
        String suffix = "";
        String[] split = packageName.split("\\.");
        if (split != null && split.length > 0) {
            suffix = ":" + split[split.length - 1];
        }
        return suffix;
    }
}
