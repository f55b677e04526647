/*
 * One web search provider: its name, its icon (a file name beside the data file or an
 * android.resource URI), its search URL, to which the query is appended, and optional query
 * parameters appended after the query.
 */
package com.samsung.android.app.galaxyfinder.cp.cpdata;

public class CPData {

	private String mName = null;
	private String mIcon = null;
	private String mUrl = null;
	private String mParams = null;

	public CPData() {
	}

	public CPData(String name, String icon, String url, String params) {
		mName = name;
		mIcon = icon;
		mUrl = url;
		mParams = params;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getParams() {
		return mParams;
	}

	public void setParams(String params) {
		mParams = params;
	}
}
