/*
 * Reads application aliases for one locale from the app_aliases XML resource and caches them in
 * static state. getAliases walks the pull parser through the resource. An ApplicationList tag
 * whose locale attribute matches, ignoring case, turns collection on or off. Each Application tag
 * starts a new AliasEntry holding package and activity names, each Alias tag appends its text, and
 * the Application end tag adds the entry to the shared list. The list and locale are static, so a
 * repeat call for the same locale returns the same list object without parsing again.
 */
package com.samsung.android.app.galaxyfinder.applicationprovider.alias;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.applicationprovider.alias.model.AliasEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AliasParser {
    /**
     * Shared result list, cleared and refilled when the locale changes; callers receive this
     * instance itself, not a copy.
     */
    private static List aliasList;
    private static AliasEntry currentAlias;
    private static String currentLocale;
    private static boolean inLocaleList;

    static {
        aliasList = new ArrayList();
        currentAlias = new AliasEntry();
        currentLocale = null;
        inLocaleList = false;
    }

    public static List getAliases(Context context, String locale) {
        // A null context or locale returns null, while a parse that finds no entries returns a
        // list holding one null element.
        if (context == null || locale == null) {
            return null;
        }
        if (currentLocale != null && currentLocale.equals(locale)) {
            return aliasList;
        }
        aliasList.clear();
        // The locale is recorded before parsing, so a parse that fails part way still counts as
        // cached for the next call with this locale.
        currentLocale = locale;
        XmlResourceParser xmlParser = null;
        try {
            xmlParser = context.getResources().getXml(R.xml.app_aliases);
            if (xmlParser == null) {
                return null;
            }
            // Event codes are XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG.
            while (xmlParser.getEventType() != 1) {
                String name;
                if (xmlParser.getEventType() == 2) {
                    name = xmlParser.getName();
                    if ("ApplicationList".equals(name)) {
                        String xmlLocale = xmlParser.getAttributeValue(null, "locale");
                        // A missing locale attribute gives null, equalsIgnoreCase returns false,
                        // and the entries of that list are skipped.
                        inLocaleList = locale.equalsIgnoreCase(xmlLocale);
                    } else if ("Application".equals(name) && xmlParser.getAttributeCount() != 0 && inLocaleList) {
                        currentAlias = newAlias();
                        currentAlias.setPackageName(xmlParser.getAttributeValue(null, "package"));
                        currentAlias.setActivityName(xmlParser.getAttributeValue(null, "activity"));
                    } else if ("Alias".equals(name) && inLocaleList) {
                        // nextText reads the element text and leaves the parser on the END_TAG, so
                        // this loop adds one alias per Alias element and then exits.
                        while (xmlParser.getEventType() == 2) {
                            if (xmlParser.getEventType() != 3) {
                                currentAlias.addAlias(xmlParser.nextText());
                            }
                        }
                    }
                } else {
                    name = xmlParser.getName();
                    if ("Application".equals(name) && xmlParser.getEventType() == 3 && inLocaleList) {
                        aliasList.add(currentAlias);
                    }
                }
                xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.d("AliasParser", " XmlPullParserException ");
        } catch (IOException e2) {
            e2.printStackTrace();
            Log.d("AliasParser", " IOException ");
        } finally {
            if (xmlParser != null) {
                xmlParser.close();
            }
            // an empty result is marked with a single null entry
            if (aliasList.isEmpty()) {
                Log.d("AliasParser", "mAliasList is empty");
                aliasList.add(null);
            }
        }
        Log.secD("AliasParser", "parsing success");
        return aliasList;
    }

    private static AliasEntry newAlias() {
        return new AliasEntry();
    }
}
