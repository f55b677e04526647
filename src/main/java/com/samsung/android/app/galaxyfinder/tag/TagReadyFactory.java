/*
 * Keeps one TagReady per suggest package for the whole process, created on first request and
 * reused afterwards.
 */
package com.samsung.android.app.galaxyfinder.tag;

import android.app.SearchableInfo;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TagReadyFactory {
	
    /**
     * Volatile so the double-checked null test in getInstance sees a fully built object; only the
     * first caller's context is kept.
     */
    private volatile static TagReadyFactory instance = null;
	private Map<String, TagReady> tagReadyMgrTable = null;
	private Context mContext = null;	
	
	private TagReadyFactory(Context context) {	
		this.tagReadyMgrTable = new HashMap<String, TagReady>();
		this.mContext = context;
	}
	
	public static TagReadyFactory getInstance(Context context) {      
        if (instance == null ) {
        	synchronized (TagReadyFactory.class) {
        		if (instance == null) {
        			instance = new TagReadyFactory(context);
        		}
        	}
        }
        return instance;
    }
	
	/**
	 * Lookup and creation happen under the map lock, so two threads asking for the same package
	 * get one shared object; a null package name is a valid HashMap key and maps to a single
	 * entry.
	 */
	public TagReady getTagReady(SearchableInfo searchableInfo) {
		String pkgName = searchableInfo.getSuggestPackage();
		TagReady tagReady = null;
		
        synchronized (tagReadyMgrTable) {
        	tagReady = tagReadyMgrTable.get(pkgName);
        	if (tagReady == null) {
        		tagReady = createTagReady(searchableInfo);
        		tagReadyMgrTable.put(pkgName, tagReady);
        	}
        }
        return tagReady;
	}
	
	private TagReady createTagReady(SearchableInfo searchableInfo) {
		TagReady tagReady = new TagReady(this.mContext, searchableInfo);
		return tagReady;
	}
}
