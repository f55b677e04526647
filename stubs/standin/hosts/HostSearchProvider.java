/*
 * Stand-in for the search providers of a device's other apps (contacts, messages, gallery, help),
 * which the search back end asks for suggestions. One class serves the authorities
 * standin.hosts.contacts, standin.hosts.messages, standin.hosts.media and standin.hosts.help from
 * its own small data.
 * It answers search_suggest_query/<words> (every word must match) and
 * search_suggest_regex_query/<[a][&][b]> (the bracketed form, & and | read left to right), with the
 * key taken from the selection argument when the searchable names a selection. stime/etime keep
 * the rows dated within the span. Without words, location, people and userdef keep the rows that
 * carry one of the given values of each kind (a "text,rawdata" value matches by either part);
 * with words, a row is found when its text matches them or when it carries one of the tags that
 * these parameters name, as the search back end sends the tags that it finds for the typed words.
 * The rows hold the suggest_* columns that the search back end reads. As the hosts with tag search
 * do, it also answers search_suggest_tag_query[?startid=&endid=] with the people, location and user
 * tags of its items (suggest_tag_* columns, several values of one kind joined by '|'), and an update
 * of items/<id> sets that item's tags (people, location, userdef: comma-separated) and notifies the
 * item's URI.
 * The gallery's items are the media store's pictures of the same id: their URI is the picture's
 * (content://media/external/images/media/<id>), their location the address that the media store
 * holds for it, as stored ("locality|admin area|sub-admin area|"), none while it has none, and their
 * people the names of the media store's faces on it (the part of the person's name after '/', none
 * for a person without one); a location filter keeps the items whose address has that part.
 * Each instance works on its own copy of the rows. The dated rows (messages, media) are dated
 * relative to the device's clock when the instance is made: a number of days before a moment of
 * today that lies between its start and now, so that the time tags' spans each keep their own rows
 * and none lies ahead. The main code never names this class: tests and the run install it
 * (test/.../Device.installSearchableHosts).
 */
package standin.hosts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HostSearchProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "suggest_text_1", "suggest_text_2",
            "suggest_intent_data", "suggest_uri", "suggest_mime_type"};
    private static final String[] TAG_COLUMNS = {"suggest_tag_content_uri", "suggest_tag_type",
            "suggest_tag_encode", "suggest_tag_create_time", "suggest_tag_value"};
    /** The tag kinds of row columns 4, 5 and 6, and their tag types (Constants.TagType ordinals). */
    private static final String[] TAG_KINDS = {"people", "location", "userdef"};
    private static final int[] TAG_TYPES = {1, 0, 3};
    private static final Uri IMAGES = Uri.parse("content://media/external/images/media");
    private static final Uri FACES = Uri.parse("content://media/external/faces");
    private static final Uri PERSONS = Uri.parse("content://media/external/persons");

    /**
     * Rows of id, text 1, text 2, date (ms; in MESSAGES and MEDIA days ago), people, location, user
     * tags; MEDIA's people and locations are the media store's.
     */
    private static final String[][] CONTACTS = {
            {"1", "Callum Reed", "555-0101", "0", "", "", ""},
            {"2", "Anna Calloway", "555-0102", "0", "", "", ""},
            {"3", "Ben Ortiz", "555-0103", "0", "", "", ""}};
    private static final String[][] MESSAGES = {
            {"1", "Callum Reed", "Call me when you land", "0", "", "", ""},
            {"2", "Ben Ortiz", "Lunch at noon?", "1", "", "", ""},
            {"3", "Anna Calloway", "Dinner on Friday?", "40", "", "", ""}};
    private static final String[][] MEDIA = {
            {"1", "Calais harbour", "Calais", "3", "", "", "holiday"},
            {"2", "Beach with Anna", "Lisbon", "14", "", "", "holiday"},
            {"3", "Birthday cake", "Porto", "0", "", "", ""},
            {"4", "Kitchen", "Home", "60", "", "", ""}};
    private static final String[][] HELP = {
            {"1", "Calling settings", "Help", "0", "", "", ""},
            {"2", "Wi-Fi settings", "Help", "0", "", "", ""}};
    private final String[][][] own = {copy(CONTACTS), dated(MESSAGES), dated(MEDIA), copy(HELP)};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 0 && "search_suggest_tag_query".equals(segments.get(segments.size() - 1))) {
            return queryTags(uri);
        }
        boolean regex = segments.size() > 0 && "search_suggest_regex_query".equals(segments.get(0));
        if (!regex && !(segments.size() > 0 && "search_suggest_query".equals(segments.get(0)))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String key = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0]
                : segments.size() > 1 ? segments.get(1) : null;
        String kind = kind(uri);
        String[][] rows = current(uri);
        String mime = "media".equals(kind) ? "image/jpeg" : "vnd.android.cursor.item/" + kind;
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (String[] row : rows) {
            if (found(row, key, regex, uri) && inSpan(row, uri)) {
                String data = itemUri(uri, row);
                cursor.addRow(new Object[] {row[0], row[1], row[2], data, data, mime});
            }
        }
        return cursor;
    }

    private Cursor queryTags(Uri uri) {
        String start = uri.getQueryParameter("startid");
        String end = uri.getQueryParameter("endid");
        MatrixCursor cursor = new MatrixCursor(TAG_COLUMNS);
        for (String[] row : current(uri)) {
            long id = Long.parseLong(row[0]);
            if ((start != null && id < Long.parseLong(start)) || (end != null && id > Long.parseLong(end))) {
                continue;
            }
            for (int i = 0; i < TAG_KINDS.length; i++) {
                if (!row[4 + i].isEmpty()) {
                    cursor.addRow(new Object[] {itemUri(uri, row), TAG_TYPES[i], 0, row[3],
                            row[4 + i].replace(',', '|')});
                }
            }
        }
        return cursor;
    }

    private static String kind(Uri uri) {
        return uri.getAuthority().substring(uri.getAuthority().lastIndexOf('.') + 1);
    }

    private String[][] rows(Uri uri) {
        String kind = kind(uri);
        return "contacts".equals(kind) ? own[0] : "messages".equals(kind) ? own[1]
                : "help".equals(kind) ? own[3] : own[2];
    }

    /**
     * The host's rows; the gallery's with the names of the media store's faces on each item's
     * picture and the address that the media store holds for it.
     */
    private String[][] current(Uri uri) {
        if (!"media".equals(kind(uri))) {
            return rows(uri);
        }
        Map<String, String> addresses = new HashMap<String, String>();
        Map<String, String> names = new HashMap<String, String>();
        Map<String, String> people = new HashMap<String, String>();
        try (Cursor c = getContext().getContentResolver().query(IMAGES, new String[] {"_id", "addr"}, null, null, null);
                Cursor persons = getContext().getContentResolver().query(PERSONS, new String[] {"_id", "name"}, null, null, null);
                Cursor faces = getContext().getContentResolver().query(FACES, new String[] {"image_id", "person_id"}, null, null, "_id")) {
            while (c != null && c.moveToNext()) {
                addresses.put(c.getString(0), c.getString(1));
            }
            while (persons != null && persons.moveToNext()) {
                String[] name = persons.getString(1) == null ? new String[0] : persons.getString(1).split("/");
                if (name.length > 1) {
                    names.put(persons.getString(0), name[1]);
                }
            }
            while (faces != null && faces.moveToNext()) {
                String name = names.get(faces.getString(1));
                String before = people.get(faces.getString(0));
                if (name != null) {
                    people.put(faces.getString(0), before == null ? name : before + "," + name);
                }
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            // Robolectric's own media store, where no stand-in is installed, has no addr column nor
            // faces: no addresses nor people
        }
        String[][] rows = copy(rows(uri));
        for (String[] row : rows) {
            row[4] = people.get(row[0]) == null ? "" : people.get(row[0]);
            row[5] = addresses.get(row[0]) == null ? "" : addresses.get(row[0]);
        }
        return rows;
    }

    private static String itemUri(Uri uri, String[] row) {
        return "media".equals(kind(uri)) ? IMAGES + "/" + row[0]
                : "content://" + uri.getAuthority() + "/items/" + row[0];
    }

    private static String[][] copy(String[][] rows) {
        String[][] copy = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            copy[i] = rows[i].clone();
        }
        return copy;
    }

    /** A copy whose days ago are dates: that many days before the middle of today's part up to now. */
    private static String[][] dated(String[][] rows) {
        Calendar now = Calendar.getInstance();
        Calendar moment = (Calendar) now.clone();
        moment.set(Calendar.HOUR_OF_DAY, 0);
        moment.set(Calendar.MINUTE, 0);
        moment.set(Calendar.SECOND, 0);
        moment.set(Calendar.MILLISECOND, 0);
        moment.setTimeInMillis((moment.getTimeInMillis() + now.getTimeInMillis()) / 2);
        String[][] copy = copy(rows);
        for (String[] row : copy) {
            Calendar date = (Calendar) moment.clone();
            date.add(Calendar.DATE, -Integer.parseInt(row[3]));
            row[3] = Long.toString(date.getTimeInMillis());
        }
        return copy;
    }

    private static boolean matchesKey(String[] row, String key, boolean regex) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        String[] terms = regex && key.startsWith("[") && key.endsWith("]")
                ? key.substring(1, key.length() - 1).split("\\]\\[") : key.trim().split("\\s+");
        boolean result = contains(row, terms[0]);
        for (int i = 1; i < terms.length; i++) {
            if (regex && ("&".equals(terms[i]) || "|".equals(terms[i])) && i + 1 < terms.length) {
                boolean next = contains(row, terms[++i]);
                result = "|".equals(terms[i - 1]) ? result || next : result && next;
            } else {
                result = result && contains(row, terms[i]);
            }
        }
        return result;
    }

    private static boolean contains(String[] row, String term) {
        String t = term.toLowerCase(Locale.ROOT);
        return row[1].toLowerCase(Locale.ROOT).contains(t) || row[2].toLowerCase(Locale.ROOT).contains(t);
    }

    private static boolean inSpan(String[] row, Uri uri) {
        String start = uri.getQueryParameter("stime");
        String end = uri.getQueryParameter("etime");
        long date = Long.parseLong(row[3]);
        return (start == null || date >= Long.parseLong(start)) && (end == null || date <= Long.parseLong(end));
    }

    /**
     * Whether the row is found: without words or without tag parameters, when its text matches the
     * words and it carries one of the given tags of each kind; with both, when either holds for one.
     */
    private static boolean found(String[] row, String key, boolean regex, Uri uri) {
        boolean named = false;
        boolean carriesAny = false;
        boolean carriesEach = true;
        for (int i = 0; i < TAG_KINDS.length; i++) {
            List<String> wanted = uri.getQueryParameters(TAG_KINDS[i]);
            if (!wanted.isEmpty()) {
                boolean carries = carries(row[4 + i], wanted);
                named = true;
                carriesAny |= carries;
                carriesEach &= carries;
            }
        }
        boolean words = key != null && !key.isEmpty();
        return words && named ? matchesKey(row, key, regex) || carriesAny
                : matchesKey(row, key, regex) && carriesEach;
    }

    private static boolean carries(String rowValues, List<String> wanted) {
        for (String value : wanted) {
            for (String part : value.split(",")) {
                for (String own : rowValues.split("[,|]")) {
                    if (!own.isEmpty() && own.equalsIgnoreCase(part.trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        for (String[] row : rows(uri)) {
            if (row[0].equals(uri.getLastPathSegment())) {
                for (int i = 0; i < TAG_KINDS.length; i++) {
                    if (values.containsKey(TAG_KINDS[i])) {
                        row[4 + i] = values.getAsString(TAG_KINDS[i]);
                    }
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return 1;
            }
        }
        return 0;
    }
}
