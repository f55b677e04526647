/*
 * Turns raw search text into an operator-joined query string, appending to one buffer across calls
 * so each buildQuery returns everything built so far. Whitespace gaps become dot tokens, and in
 * parser version 1 runs of & and | are also split off as separate tokens. The text is then split
 * on whitespace, each term is appended, and each run of operators between two terms is resolved
 * into one & or | by the QueryOperator preference. The token pattern and group markers are static
 * and set by the constructor from FeatureConfig.queryParserVersion, so all instances share the
 * most recently constructed configuration.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.FeatureConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchQueryBuilder {
	
	/**
	 * Static, so every constructor call rewrites these for all existing instances.
	 */
	private static String tokenRegex = null;
	private static String groupOpen = null;
	private static String groupClose = null;
	
	private StringBuilder query = null;
	private Pattern tokenPattern = null;
	private QueryOperator operator = QueryOperator.AND;
	
	public SearchQueryBuilder(QueryOperator operator) {
		
		// Version 1 treats runs of &, | and . as operator tokens and wraps each emitted token in
		// brackets; otherwise only dot runs are operators, and each token is followed by a
		// newline.
		if (FeatureConfig.queryParserVersion == 1) {
			tokenRegex = "\\&+|\\|+|\\.+";
			groupOpen = "[";
			groupClose = "]";
		} else {
			tokenRegex = "\\.+";
			groupOpen = "";
			groupClose = "\n";
		}
		query = new StringBuilder();
		this.operator = operator;
		
		tokenPattern = Pattern.compile(tokenRegex);
	}
	
	private String spacesToDots(String input) {
		// Each whitespace run becomes a dot with a space on each side, so the gap between words
		// survives the later split as its own . token; e.g. "cat dog" becomes "cat . dog".
		return input.replaceAll("\\p{Space}+", " . ");
	}
	
	private String padOperators(String query) {
        // Pads runs of & and | so they split off from the words beside them, e.g. "cat&&dog"
        // becomes "cat & dog".
        query = query.replaceAll("\\&+", " & ");
        query = query.replaceAll("\\|+", " | ");
        return query;
	}
	
	private boolean isOperatorToken(String token) {
		return tokenPattern.matcher(token).matches();
	}
	
	/**
	 * Picks one operator for a run of adjacent operator tokens. In OR mode an explicit | wins over
	 * &, and a run of only dots means |. In AND mode & wins over |, and dots mean &. Returns null
	 * if no token is exactly &, | or ., and appendToken then adds nothing.
	 */
	private String resolveOperator(List<String> tokens) {
		String result = null;
        if (operator == QueryOperator.OR) {
        	for (String op : tokens) {
        		if ("|".equals(op)) {
        			return "|";
        		}
        	}
        	for (String op : tokens) {
        		if ("&".equals(op)) {
        			return "&";
        		}
        	}
        	for (String op : tokens) {
        		if (".".equals(op)) {
        			return "|";
        		}
        	}
        	return result;
        } else {
        	for (String op : tokens) {
        		if ("&".equals(op)) {
        			return "&";
        		}
        	}
        	for (String op : tokens) {
        		if ("|".equals(op)) {
        			return "|";
        		}
        	}
        	for (String op : tokens) {
        		if (".".equals(op)) {
        			return "&";
        		}
        	}
        }
        return result;
	}
	
	private String collapseOperators(String query) {
		query = query.replaceAll("\\&+", "&");
        query = query.replaceAll("\\|+", "|");
        return query;
	}	
	
	private void appendToken(String token, boolean refine) {
        if (token != null) {
            query.append(groupOpen);
            if (FeatureConfig.queryParserVersion == 1) {
            	// Refined tokens have runs of & and | shrunk to a single character before they are
            	// appended.
            	if (refine) {
            		query.append(collapseOperators(token));
            	} else {
            		query.append(token);            	
            	}
            } else {
                query.append(token);            	
            }
            query.append(groupClose);
        }    	
	}
	
	public String buildQuery(String word) {
		
		if ("&".equals(word) || "|".equals(word) ||
				groupOpen.equals(word) || groupClose.equals(word) || 
				".".equals(word)) {
			// A lone operator or group marker is appended unchanged
			appendToken(word, false);
			return query.toString();
		}
		
		word = spacesToDots(word);
		if (FeatureConfig.queryParserVersion == 1) {
			word = padOperators(word);
		}

		Log.secD("SearchEngine", "Insert Space between operations : [" + word + "], string length = " + word.length());
        
        // Tokenize, merging consecutive operator tokens into one operator
		List tokens = new ArrayList();
        boolean termAppended = false;
        // A leading space leaves an empty first element; it and an operator run before the first
        // word are dropped.
        String[] words = word.split("\\p{Space}+");
        int size = words.length;
        for (int i = 0; i < size; i++) {
            // An operator is buffered until the next word is a term, and then the whole run is
            // resolved to one operator. E.g. "cat && dog" in AND mode becomes "cat . & . dog", and
            // version 1 emits [cat][&][dog]. Operators after the last term are never emitted,
            // because no following term flushes them.
            if (isOperatorToken(words[i])) {
                tokens.add(words[i]);
                if (i < size - 1) {
                    if (!isOperatorToken(words[i + 1])) {
                        if (termAppended) {
                            appendToken(resolveOperator(tokens), true);
                        }
                        tokens.clear();
                    }
                }                  
            } else if (!words[i].isEmpty()) {
                appendToken(words[i], true);
                termAppended = true;
            }
        }
        Log.secD("SearchEngine", "Built Query : " + query.toString());
		// Returns the whole accumulated query, not only what this call added, because query is
		// shared across calls.
		return query.toString();
	}	
	
	@Override
	public String toString() {
		return query.toString();
	}
}
