/*
 * Turns a search string into a bracketed sequence of terms and operators, where "&" and "|" are
 * operators and whitespace becomes an implicit operator ".". Each term and each chosen operator is
 * appended to one StringBuilder as "[...]". replace appends to what earlier calls built, and
 * toString returns the whole accumulated text.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryBuilder {
    private StringBuilder mSb = null;
    private Pattern mPatternOp = null;
    /**
     * Decides which operator wins when several sit between two terms and what an implicit space
     * means: "&" under AND, "|" under OR.
     */
    private Priority mPriority = Priority.AND;

    public enum Priority {
        AND, OR;
    }

    public QueryBuilder(Priority p) {
        mSb = new StringBuilder();
        mPriority = p;
        mPatternOp = Pattern.compile("\\&+|\\|+|\\.+");
    }

    private String changeSpaceToOp(String str) {
        return str.replaceAll("\\p{Space}+", " . ");
    }

    private String insertSpaceBetweenOp(String str) {
        return str.replaceAll("\\&+", " & ").replaceAll("\\|+", " | ");
    }

    private boolean isOp(String str) {
        Matcher m = mPatternOp.matcher(str);
        return m.matches();
    }

    /**
     * Under OR an explicit "|" beats "&", and a lone implicit "." becomes "|"; under AND the order
     * is "&", then "|", then "." becomes "&". For example, the run [&, |] gives "&" under AND and
     * "|" under OR. A run with none of these three strings gives null.
     */
    private String getPriorityOp(List<String> tmpOp) {
        if (mPriority == Priority.OR) {
            for (String op : tmpOp) {
                if ("|".equals(op)) {
                    return "|";
                }
            }
            for (String op : tmpOp) {
                if ("&".equals(op)) {
                    return "&";
                }
            }
            for (String op : tmpOp) {
                if (".".equals(op)) {
                    return "|";
                }
            }
        } else {
            for (String op : tmpOp) {
                if ("&".equals(op)) {
                    return "&";
                }
            }
            for (String op : tmpOp) {
                if ("|".equals(op)) {
                    return "|";
                }
            }
            for (String op : tmpOp) {
                if (".".equals(op)) {
                    return "&";
                }
            }
        }
        return null;
    }

    private String replaceOp(String str) {
        return str.replaceAll("\\&+", "&").replaceAll("\\|+", "|");
    }

    private void makeBlock(String str, boolean bReplaceOp) {
        mSb.append("[");
        if (bReplaceOp) {
            mSb.append(replaceOp(str));
        } else {
            mSb.append(str);
        }
        mSb.append("]");
    }

    /**
     * A string made of exactly one operator or bracket character is kept as a single literal
     * block, for example "&" gives "[&]".
     */
    public String replace(String str) {
        if ("&".equals(str) || "|".equals(str) || "[".equals(str)
                || "]".equals(str) || ".".equals(str)) {
            makeBlock(str, false);
            return mSb.toString();
        }

        // Whitespace runs become " . " and operator runs are spaced out, so "a b|c" becomes "a . b
        // | c" and splits into the tokens a, ., b, |, c.
        String s = insertSpaceBetweenOp(changeSpaceToOp(str));
        Log.d("SearchQuery", "Insert Space between operations : " + s);

        List<String> tmpOp = new ArrayList<String>();
        boolean bTermMade = false;
        String[] strArray = null;
        int nArrayConut = 0;
        strArray = s.split("\\p{Space}+");
        nArrayConut = strArray.length;
        for (int i = 0; i < nArrayConut; i++) {
            // Consecutive operators are collected until a term follows, then only the chosen one
            // is emitted. Under AND, "a b|c" builds "[a][&][b][|][c]".
            if (isOp(strArray[i])) {
                tmpOp.add(strArray[i]);
                // An operator run is emitted only between terms, so leading and trailing
                // operators produce no block; for example "a &" yields just "[a]".
                if (i < nArrayConut - 1 && !isOp(strArray[i + 1])) {
                    if (bTermMade) {
                        makeBlock(getPriorityOp(tmpOp), true);
                    }
                    tmpOp.clear();
                }
            } else if (!strArray[i].isEmpty()) {
                makeBlock(strArray[i], true);
                bTermMade = true;
            }
        }
        Log.d("SearchQuery", "Built Query : " + mSb.toString());
        return mSb.toString();
    }

    @Override
    public String toString() {
        return mSb.toString();
    }
}
