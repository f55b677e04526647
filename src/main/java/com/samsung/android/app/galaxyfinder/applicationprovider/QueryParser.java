/*
 * Splits the last path segment of a suggestion URI into tokens for AppProvider, which treats an
 * '&' at an odd position as AND. The format depends on FeatureConfig.queryParserVersion: version 1
 * reads bracketed groups, and any other version splits on newlines.
 */
package com.samsung.android.app.galaxyfinder.applicationprovider;

import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.FeatureConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QueryParser {
    /**
     * Accumulates across parse calls in version 1, so a fresh instance per query, as AppProvider
     * creates, keeps results from mixing.
     */
    List parts = null;

    public QueryParser() {
        this.parts = new ArrayList();
    }

    public String[] parse(String string) {
        String[] result = null;
        String pattern;

        if (FeatureConfig.queryParserVersion == 1) {
            // Each [..] group becomes one token with its brackets stripped, so [foo][&][bar] gives
            // foo, &, bar. Text outside brackets is ignored, and input with no groups yields an
            // empty array.
            pattern = "\\[([^\\[]+)\\]";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(string);
            String match;
            while (m.find()) {
                match = m.group();
                Log.d(AppProvider.TAG, "regexParser b : " + match);
                match = match.replaceAll("^\\[|\\]$", "");
                parts.add(match);
                Log.d(AppProvider.TAG, "regexParser : " + match);
            }
            result = (String[]) parts.toArray(new String[parts.size()]);
        } else {
            // Newline-separated input such as foo\n&\nbar gives the same three tokens.
            result = string.split("\n");
            String joined = ">> ";
            for (String item : result) {
                joined += item + " ";
            }
            Log.d(AppProvider.TAG, "regexParser [ver2] : " + joined + "<<");
        }
        return result;
    }
}
