/*
 * Serves app search suggestions from a local SQLite index of launcher activities and keeps that
 * index current. onCreate starts a background HandlerThread whose SuggestHandler calls
 * updateDatabase, schedules a full rebuild one second later and registers locale and package
 * broadcast receivers. query accepts only the two regex suggestion URIs and passes the last path
 * segment to QueryParser. It turns the parsed tokens into LIKE conditions over application names,
 * plus initial-consonant keys when consonantSearchEnabled is set, and merges in rows found through
 * the alias table. updateDatabase fills the application, applicationsLookup and alias tables in
 * one transaction; insert, update and delete are rejected.
 */
package com.samsung.android.app.galaxyfinder.applicationprovider;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.applicationprovider.alias.AliasParser;
import com.samsung.android.app.galaxyfinder.applicationprovider.alias.model.AliasEntry;
import com.samsung.android.app.galaxyfinder.applicationprovider.database.ApplicationDatabase;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppProvider extends ContentProvider {

    /**
     * Package-visible so QueryParser and SuggestHandler log under the same tag.
     */
    static final String TAG = AppProvider.class.getSimpleName();
    private ApplicationDatabase dbHelper = null;
    private static final UriMatcher uriMatcher = buildUriMatcher();
    /**
     * Built once per class. getSuggestions2 hands searchApplications2 a copy of it, because that
     * method writes suggest_extra_flags into the map it receives.
     */
    private static final HashMap projectionMap = buildProjectionMap();
    /**
     * Static and read by both query building and updateDatabase. When true, inserted names get a
     * consonant column and searches add an OR on that column. It is set only in onCreate, from
     * isKoreanLocale.
     */
    static boolean consonantSearchEnabled = false;

    /**
     * Match codes returned by uriMatcher. REGEX matches a term anywhere in the name (LIKE '%q%'),
     * while REGEX_PREFIX matches only at the start of the name (LIKE 'q%').
     */
    private static final int SEARCH_SUGGEST_REGEX = 0;
    private static final int SEARCH_SUGGEST_REGEX_PREFIX = 1;

    private static final String AUTHORITY = "com.samsung.android.app.galaxyfinder.applications";

    /**
     * Assigned in onCreate; scheduleFullUpdate and scheduleUpdate use it, so neither may run
     * before onCreate.
     */
    private Handler handler = null;
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    private BroadcastReceiver localeReceiver = new LocaleChangeReceiver(this);

    /**
     * The bare search_suggest_regex_query path also matches, but it carries no query segment, so
     * query passes a null token array on and returns a null cursor. The prefix form requires a
     * segment.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "search_suggest_regex_query", SEARCH_SUGGEST_REGEX);
        matcher.addURI(AUTHORITY, "search_suggest_regex_query/*", SEARCH_SUGGEST_REGEX);
        matcher.addURI(AUTHORITY, "search_suggest_regex_prefix_query/*", SEARCH_SUGGEST_REGEX_PREFIX);
        return matcher;
    }

    /**
     * Compares against the language-country string from getCurrentLocale2, so only language ko
     * with country KR counts.
     */
    final boolean isKoreanLocale() {
        return "ko-KR".equals(getCurrentLocale2());
    }

    @Override
    public boolean onCreate() {
        // Index rebuilds run on this background-priority thread, never on the thread calling
        // onCreate or query.
        HandlerThread thread = new HandlerThread("AppProvider", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        this.handler = createHandler(thread.getLooper());
        // The first full rebuild runs through the handler one second after start.
        scheduleFullUpdate();
        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        getContext().registerReceiver(this.localeReceiver, localeFilter);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addDataScheme("package");
        // Package broadcasts carry package: data URIs, so the filter needs this scheme for these
        // actions to match.
        getContext().registerReceiver(this.packageReceiver, packageFilter);
        consonantSearchEnabled = isKoreanLocale();
        return true;
    }

    /**
     * Overridable factory for the update handler; SuggestHandler maps UPDATE_ALL and UPDATE_ONE
     * back onto updateDatabase.
     */
    Handler createHandler(Looper looper) {
        return new SuggestHandler(this, looper);
    }


    /**
     * Any pending UPDATE_ALL is removed first, so calls arriving within the one-second delay
     * collapse into one full rebuild that runs a second after the last call.
     */
    final void scheduleFullUpdate() {
        this.handler.removeMessages(SuggestHandler.UPDATE_ALL);
        Message msg = Message.obtain();
        msg.what = SuggestHandler.UPDATE_ALL;
        this.handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Queues a rebuild limited to one package, which updateDatabase receives as msg.obj. Unlike
     * the full update, repeated calls are not merged.
     */
    void scheduleUpdate(String uri) {
        Message msg = Message.obtain();
        msg.what = SuggestHandler.UPDATE_ONE;
        msg.obj = uri;
        this.handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case SEARCH_SUGGEST_REGEX:
            case SEARCH_SUGGEST_REGEX_PREFIX:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("URL " + uri + " doesn't support querying.");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    /**
     * Rejects any selection, selection arguments or sort order, because the WHERE clause and
     * ordering are built entirely from the parsed URI segment.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        Log.secD(TAG, "query(" + uri + ")");
        if (!TextUtils.isEmpty(selection)) {
            throw new IllegalArgumentException("selection not allowed for " + uri);
        }
        if (selectionArgs != null && selectionArgs.length != 0) {
            throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            throw new IllegalArgumentException("sortOrder not allowed for " + uri);
        }
        String[] getQuery = null;
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case SEARCH_SUGGEST_REGEX:
                // A path with more than one segment carries the query text in its last segment,
                // e.g. search_suggest_regex_query/[foo][&][bar]. With only one segment getQuery
                // stays null.
                if (uri.getPathSegments().size() > 1) {
                    getQuery = new QueryParser().parse(uri.getLastPathSegment());
                }
                cursor = getSuggestions2(getQuery, projection, cancellationSignal, SEARCH_SUGGEST_REGEX);
                break;
            case SEARCH_SUGGEST_REGEX_PREFIX:
                if (uri.getPathSegments().size() > 1) {
                    getQuery = new QueryParser().parse(uri.getLastPathSegment());
                }
                cursor = getSuggestions2(getQuery, projection, cancellationSignal, SEARCH_SUGGEST_REGEX_PREFIX);
                break;
            default:
                throw new IllegalArgumentException("URL " + uri + " doesn't support querying.");
        }
        return cursor;
    }

    /**
     * Returns null, not an empty cursor, when parsing gave no array or its first token is empty.
     * Otherwise it searches with a fresh copy of projectionMap, so the static map is never
     * changed.
     */
    private Cursor getSuggestions2(String[] getQuery, String[] projection, CancellationSignal cancellationSignal, int type) {
        Cursor cursor;
        if (getQuery == null) {
            Log.w(TAG, "getSuggestions() query is NULL");
            cursor = null;
        } else if (TextUtils.isEmpty(getQuery[0])) {
            Log.w(TAG, "getSuggestions() query[0] is Empty");
            cursor = null;
        } else {
            cursor = searchApplications2(getQuery, projection, new HashMap(projectionMap), cancellationSignal, type);
        }
        return cursor;
    }

    /**
     * Builds two queries over applicationsLookup joined to application. The main query comes from
     * the query tokens; the alias query comes from alias rows whose alias equals the joined query
     * text. The main cursor is always added. The alias cursor is added only when aliases matched
     * and no main result name equals the name of the last alias row read. Both return as one
     * MergeCursor, main rows first.
     */
    private Cursor searchApplications2(String[] query, String[] projection, Map projectionMap, CancellationSignal cancellationSignal, int type) {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        Cursor cursor1;
        if (db == null) {
            cursor1 = null;
        } else {
            // getSuggestions2 is the only caller and rejects an empty first token, so here the
            // token loop and the token_index ordering always apply.
            boolean emptyQuery = TextUtils.isEmpty(query[0]);
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            SQLiteQueryBuilder builderAlias = new SQLiteQueryBuilder();
            // The join yields one row per name token of each application; the name and consonant
            // conditions refer to application columns.
            builder.setTables("applicationsLookup JOIN application ON applicationsLookup.source = application._id");
            builderAlias.setTables("applicationsLookup JOIN application ON applicationsLookup.source = application._id");
            builder.setProjectionMap(projectionMap);
            builderAlias.setProjectionMap(projectionMap);
            String str = "";
            String className = null;
            ArrayList queryArray = new ArrayList();
            ArrayList nameArray = new ArrayList();
            String aliasTmp = "";
            Cursor cursor = null;
            String aliasName = null;
            String pkgName = null;
            if (!emptyQuery) {
                // query1 collects the tokens other than '&' and is the text looked up in the alias
                // table.
                String query1 = "";
                int len = query.length;
                // Tokens alternate between terms and '&' separators. For foo, &, bar, query1 ends
                // as "foo bar" and str as ( (name like '%foo%') ) AND ( (name like '%bar%') ).
                for (int i = 0; i < len; ++i) {
                    if (!"&".equalsIgnoreCase(query[i])) {
                        query1 = query1 + query[i];
                    }
                    // The alias lookup runs once, on the last token, when query1 already holds the
                    // whole joined text.
                    if (db != null && i == len - 1) {
                        cursor = queryAliases(db, query1);
                        if (cursor != null) {
                            int classNameCol = cursor.getColumnIndex("class");
                            int packageNameCol = cursor.getColumnIndex("package");
                            int aliasNameCol = cursor.getColumnIndex("name");
                            if (cursor.moveToFirst()) {
                                do {
                                    className = cursor.getString(classNameCol);
                                    pkgName = cursor.getString(packageNameCol);
                                    aliasName = cursor.getString(aliasNameCol);
                                    // Each alias row becomes one LIKE term, on class when class is
                                    // non-empty, otherwise on package.
                                    if (!"".equals(className)) {
                                        aliasTmp = aliasTmp + "(class like '%" + className + "%')";
                                    } else if (!"".equals(pkgName)) {
                                        aliasTmp = aliasTmp + "(package like '%" + pkgName + "%')";
                                    }
                                    // OR goes after every row but the last, e.g. two rows give
                                    // (class like '%A%') OR (package like '%b%').
                                    if (cursor.getCount() > 1 && !cursor.isLast()) {
                                        aliasTmp = aliasTmp + " OR ";
                                    }
                                } while (cursor.moveToNext());
                            } else {
                                aliasTmp = "";
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // '&' counts as a separator only at an odd index, and adds AND only once a
                    // condition exists. It also clears aliasTmp, so a query ending in '&' gets no
                    // alias query. An '&' at an even index is searched for as a term.
                    if ((i % 2 == 1) && "&".equalsIgnoreCase(query[i])) {
                        if (!TextUtils.isEmpty(str)) {
                            str = str + " AND ";
                            query1 = query1 + " ";
                        }
                        aliasTmp = "";
                    } else if (type == SEARCH_SUGGEST_REGEX) {
                        // Doubling quotes keeps a term containing ' inside the SQL string literal.
                        // The name term is lower-cased, while the consonant term keeps its case.
                        str = str + "( (name like '%" + query[i].toLowerCase().replace("'", "''") + "%')";
                        if (consonantSearchEnabled) {
                            str = str + " OR (consonant like '%" + query[i].replace("'", "''") + "%')";
                        }
                        str = str + " )";
                    } else if (type == SEARCH_SUGGEST_REGEX_PREFIX) {
                        // Only the name match is anchored at the start; the consonant term still
                        // matches anywhere.
                        str = str + "( (name like '" + query[i].toLowerCase().replace("'", "''") + "%')";
                        if (consonantSearchEnabled) {
                            str = str + " OR (consonant like '%" + query[i].replace("'", "''") + "%')";
                        }
                        str = str + " )";
                    }
                }
                builder.appendWhere(str);
                Log.i(TAG, "searchApplications() queryArray : " + str);
                if (!"".equals(aliasTmp)) {
                    builderAlias.appendWhere(aliasTmp);
                    Log.d(TAG, "[aliasArray] " + aliasTmp);
                }
            } else {
                str = "";
            }
            String sortOrder = buildOrderBy(emptyQuery);
            // suggest_extra_flags is 1 for the main query and is switched to 0 before the alias
            // query, on the same map both builders were given.
            projectionMap.put("suggest_extra_flags", "1 AS suggest_extra_flags");
            // Grouping by application._id returns each application once even though the join
            // produces one row per name token.
            Cursor cur = builder.query(db, projection, null, null, "application._id", null, sortOrder, null, cancellationSignal);
            queryArray.add(cur);
            // The do-while(false) is a block that break can leave when the cursor is null or
            // empty. It collects the main result names used below to decide on the alias query.
            do {
                if (cur == null) {
                    break;
                }
                int nameIndex = cur.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                if (!cur.moveToFirst()) break;
                do {
                    nameArray.add(cur.getString(nameIndex));
                } while (cur.moveToNext());
            } while (false);
            // aliasName holds the name of the last alias row read. If no alias matched, or the
            // main results already contain that name, only the main cursor is returned.
            if ("".equals(aliasTmp) || nameArray.contains(aliasName)) {
            } else {
                projectionMap.put("suggest_extra_flags", "0 AS suggest_extra_flags");
                queryArray.add(builderAlias.query(db, projection, null, null, "application._id", null, sortOrder, null, cancellationSignal));
            }
            if (queryArray.size() > 0) {
                cursor1 = new MergeCursor((Cursor[]) queryArray.toArray(new Cursor[queryArray.size()]));
            } else {
                cursor1 = null;
            }
            Log.secD(TAG, "Returning " + cursor1.getCount() + " results for " + str);
        }
        return cursor1;
    }


    /**
     * Exact, parameterised match on the alias column; returns null when either argument is null.
     * The caller closes the cursor.
     */
    private Cursor queryAliases(SQLiteDatabase db, String aliasText) {
        String query = "SELECT alias, class, package, name FROM alias WHERE alias = ?";
        String[] whereArgs = new String[]{aliasText};
        if (db == null || aliasText == null)
            return null;
        return db.rawQuery(query, whereArgs);
    }

    /**
     * With a query, groups whose smallest token_index is 0 make the first key 0 and sort before
     * the rest, then by name. An empty query sorts by name alone.
     */
    private String buildOrderBy(boolean emptyQuery) {
        StringBuilder orderBy = new StringBuilder();
        if (!emptyQuery) {
            orderBy.append("MIN(token_index) != 0, ");
        }
        orderBy.append("name");
        return orderBy.toString();
    }

    /**
     * Maps each suggestion column to a SQL expression over application. The shortcut id and intent
     * data are assembled from package and class: package a.b with class a.b.Main gives the
     * shortcut id a.b/a.b.Main. Icon 2 is always NULL.
     */
    private static HashMap buildProjectionMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        putProjection(map, "_id", "_id");
        String source = "name";
        putProjection(map, SearchManager.SUGGEST_COLUMN_TEXT_1, source);
        putProjection(map, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                "'content://com.samsung.android.app.galaxyfinder.applications/applications/' || package || '/' || class");
        String icon = "icon";
        putProjection(map, SearchManager.SUGGEST_COLUMN_ICON_1, icon);
        putProjection(map, SearchManager.SUGGEST_COLUMN_ICON_2, "NULL");
        putProjection(map, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "package || '/' || class");

        return map;
    }


    /**
     * Adds an AS alias only when the source differs from the column: _id stays _id, while the
     * text_1 column becomes name AS suggest_text_1.
     */
    private static void putProjection(HashMap<String, String> map, String column, String source) {
        String value;
        if (!source.equals(column)) {
            value = source + " AS " + column;
        } else {
            value = source;
        }
        map.put(column, value);
    }

    /**
     * Loads alias definitions for the current language-country string; updateDatabase casts the
     * result to ArrayList.
     */
    private List loadAliases() {
        return AliasParser.getAliases(getContext(), getCurrentLocale2());
    }

    /**
     * Joins language and country with '-', e.g. ko-KR. A locale without a country yields a
     * trailing '-'.
     */
    private String getCurrentLocale2() {
        StringBuilder sb = new StringBuilder();
        Log.d(TAG, "getCurrentLocale() " + getContext().getResources().getConfiguration().toString());
        Locale loc = getContext().getResources().getConfiguration().locale;
        sb.append(loc.getLanguage()).append('-').append(loc.getCountry());
        return sb.toString();
    }


    /**
     * Rebuilds the index in one transaction and is synchronized so that calls never interleave. A
     * null packageName clears application and alias, then reindexes every launcher activity plus
     * its aliases. A package name replaces only that package's application rows and leaves alias
     * untouched. Each indexed activity gets one application row and one applicationsLookup row per
     * space-separated name token.
     */
    synchronized void updateDatabase(String packageName) {
        Log.secD(TAG, "Updating database (packageName = " + packageName + ")...");
        List aliasList;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        if (db != null) {
            SQLiteStatement updateAliasBD = null;
            ArrayList aliasList2 = null;
            // Aliases are loaded and the alias insert is compiled only for a full rebuild.
            if (packageName == null) {
                aliasList2 = (ArrayList) loadAliases();
                updateAliasBD = db.compileStatement("INSERT INTO alias(package, alias, class, name) VALUES (?, ?, ?, ?)");
            }
            SQLiteStatement updateBD = null;
            updateBD = db.compileStatement("INSERT INTO application(name, consonant, package, class, icon) VALUES (?, ?, ?, ?, ?)");
            db.beginTransaction();
            int appCount;
            try {
                // Deleting inside the transaction means a failure part-way rolls back to the
                // previous index instead of leaving it empty.
                deleteApplications(packageName);
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                // Only activities shown in the launcher are indexed; setPackage narrows the lookup
                // to the given package.
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                if (packageName != null) {
                    intent.setPackage(packageName);
                }
                PackageManager packageManager = getPackageManager2();
                List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
                aliasList = aliasList2;
                appCount = appList == null ? 0 : appList.size();
                for (int i = 0; i < appCount; i++) {
                    ResolveInfo resolveInfo = appList.get(i);
                    if (resolveInfo.loadLabel(packageManager) != null) {
                        String name = resolveInfo.loadLabel(packageManager).toString();
                        String className = resolveInfo.activityInfo.name;
                        if (TextUtils.isEmpty(name)) {
                            name = className;
                        }
                        String aliasPkg = resolveInfo.activityInfo.applicationInfo.packageName;
                        String iconResourceStr = getIconUriString(resolveInfo.activityInfo);
                        // Activities whose icon resource cannot be turned into a URI are left out
                        // of the index entirely.
                        if (iconResourceStr != null) {
                            updateBD.bindString(1, name);
                            // Column 2 gets consonant keys only in consonant-search mode;
                            // otherwise it holds an empty string.
                            if (consonantSearchEnabled) {
                                updateBD.bindString(2, HangulConverter.toConsonantKeys(name));
                            } else {
                                updateBD.bindString(2, "");
                            }
                            updateBD.bindString(3, aliasPkg);
                            updateBD.bindString(4, className);
                            updateBD.bindString(5, iconResourceStr);

                            // Each alias entry of this package has its text split on '|'. Only
                            // texts that split into two or more parts produce rows, one row per
                            // part.
                            if (updateAliasBD != null && aliasList != null && !aliasList.isEmpty()) {
                                Iterator actAliasKindCount = aliasList.iterator();
                                while (actAliasKindCount.hasNext()) {
                                    AliasEntry aliasEntry = (AliasEntry) actAliasKindCount.next();
                                    if (aliasEntry != null) {
                                        if (aliasPkg.equals(aliasEntry.getPackageName())) {
                                            String[] aliasList3 = aliasEntry.getAliasText().split("[|]");
                                            if (aliasList3 != null && aliasList3.length > 1) {
                                                for (int j = 0; j < aliasList3.length; ++j) {
                                                    // An entry naming this activity inserts a
                                                    // class-keyed row with an empty package, and an
                                                    // entry with no activity inserts a package-keyed row
                                                    // with an empty class. An entry naming another
                                                    // activity is skipped. searchApplications2 reads
                                                    // class first and falls back to package.
                                                    if (aliasEntry.getActivityName() != null && className.equals(aliasEntry.getActivityName())) {
                                                        updateAliasBD.bindString(1, "");
                                                        updateAliasBD.bindString(2, aliasList3[j].toString());
                                                        updateAliasBD.bindString(3, className);
                                                        updateAliasBD.bindString(4, name);
                                                    } else {
                                                        if (aliasEntry.getActivityName() == null) {
                                                            updateAliasBD.bindString(1, aliasPkg);
                                                            updateAliasBD.bindString(2, aliasList3[j].toString());
                                                            updateAliasBD.bindString(3, "");
                                                            updateAliasBD.bindString(4, name);
                                                        } else {
                                                            continue;
                                                        }
                                                    }
                                                    updateAliasBD.executeInsert();
                                                }
                                            }
                                            if (FinderUtils.isActive()) {
                                                Log.d(TAG, "[AliasPkg] " + aliasPkg + " [AliasData] " + aliasEntry.getAliasText());
                                            }
                                        }
                                    }
                                }
                            }
                            // rowId links the token rows to this application row. Splitting on
                            // single spaces turns the name Sound Recorder into (Sound, 0) and
                            // (Recorder, 1).
                            long rowId = updateBD.executeInsert();
                            String[] tokens = name.split(" ");
                            for (int t = 0; t < tokens.length; t++) {
                                db.execSQL("INSERT INTO applicationsLookup (token, source, token_index) VALUES (?, ?, ?)",
                                        new Object[] { tokens[t], rowId, t });
                            }
                        }
                    }
                }
                // Without this call, endTransaction rolls back every delete and insert above.
                db.setTransactionSuccessful();
            } finally {
                // Statements are released before the transaction ends, on both the success and the
                // failure path.
                if (updateAliasBD != null) {
                    updateAliasBD.clearBindings();
                    updateAliasBD.close();
                }
                if (updateBD != null) {
                    updateBD.clearBindings();
                    updateBD.close();
                }
                db.endTransaction();
            }
            Log.d(TAG, "Applications(" + appCount + ") finished updating database");
        }
    }

    /**
     * Returns null when the activity has no icon resource (0) or the resource cannot be resolved;
     * updateDatabase then skips the activity.
     */
    private String getIconUriString(ActivityInfo activityInfo) {
        String iconUriString = null;
        int iconResource = activityInfo.getIconResource();
        if (iconResource != 0) {
            Uri iconUri = getIconUri(activityInfo.applicationInfo, iconResource);
            if (iconUri != null) {
                iconUriString = iconUri.toString();
            } else {
                iconUriString = null;
            }
        } else {
            iconUriString = null;
        }
        return iconUriString;
    }

    private void deleteApplications(String packageName) {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        if (db != null) {
            if (packageName == null) {
                db.delete("application", null, null);
                db.delete("alias", null, null);
            } else {
                db.delete("application", "package = ?",
                        new String[] { packageName });
            }
        }
    }

    /**
     * Index contents come only from updateDatabase; every external write throws.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * A missing package or resource yields null instead of propagating the exception.
     */
    private Uri getIconUri(ApplicationInfo appInfo, int resource) {
        Uri uri = null;
        try {
            Resources res = getPackageManager2().getResourcesForApplication(appInfo);
            uri = buildIconUri(res, appInfo.packageName, resource);
        } catch (PackageManager.NameNotFoundException nnfe) {
        } catch (Resources.NotFoundException nfe) {
        }
        return uri;
    }

    private static Uri buildIconUri(Resources res, String packageName, int resId) {
        return buildResourceUri(packageName,
                res.getResourcePackageName(resId),
                res.getResourceTypeName(resId),
                res.getResourceEntryName(resId));
    }

    /**
     * Builds an android.resource URI with the app package as authority and type/entry as path.
     * When the resource lives in another package, the last segment becomes package:entry, e.g.
     * drawable/other.pkg:icon instead of drawable/icon.
     */
    private static Uri buildResourceUri(String appPackage, String resPackage, String resType, String resEntry) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
        builder.encodedAuthority(appPackage);
        builder.appendEncodedPath(resType);
        if (!appPackage.equals(resPackage)) {
            builder.appendEncodedPath(resPackage + ":" + resEntry);
        } else {
            builder.appendEncodedPath(resEntry);
        }
        return builder.build();
    }
    /**
     * Lazily fetches the shared ApplicationDatabase instance. It is synchronized because queries
     * and the handler thread can both reach it.
     */
    protected synchronized SQLiteOpenHelper getDatabaseHelper() {
        if (dbHelper == null) {
            dbHelper = ApplicationDatabase.getInstance(getContext());
        }
        return dbHelper;
    }

    /**
     * Overridable accessor and the one source of PackageManager for indexing and icon lookup.
     */
    protected PackageManager getPackageManager2() {
        return getContext().getPackageManager();
    }
}
