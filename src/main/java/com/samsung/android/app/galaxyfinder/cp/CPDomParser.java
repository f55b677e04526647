/*
 * Builds the list of search providers for a country code by reading an XML data file and keeping
 * the providers listed under item elements whose iso attribute matches. The results live in static
 * fields shared by all calls, so a repeated call with the same code returns the same list object
 * without reading the file again. If the file is missing, cannot be parsed or gives no providers,
 * the list falls back to a single default entry, built once from a system property and a package
 * resource URI.
 */
package com.samsung.android.app.galaxyfinder.cp;

import android.content.Context;
import android.os.SystemProperties;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.cp.cpdata.CPData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CPDomParser {

	/**
	 * Shared list handed to every caller; it is cleared and refilled in place whenever the code
	 * changes, so callers holding it see the change.
	 */
	private static List<CPData> mCpDataList = new ArrayList<CPData>();
	/**
	 * Code of the last successful lookup; compared case-sensitively to decide whether the cached
	 * list can be reused.
	 */
	private static String mCurrentIso = null;
	private static CPData mDefaultCPData = null;
	/**
	 * Query suffix "&client=<value>"; stays null when the property is empty, and then both the
	 * default entry and any matching Google entry get null params.
	 */
	private static String mClientId = null;

	public static List<CPData> getCPData(Context context, String iso){
			
		if (context == null || iso == null) {
			return null;
		}
		
		// if previous iso selected, return previous data
		if (mCurrentIso != null && mCurrentIso.equals(iso)) {
			return mCpDataList;
		}
		
		// Clearing first means a failed parse leaves the list empty, so the finally block replaces
		// it with the default entry.
		mCpDataList.clear();
		mCurrentIso = iso;
		
		// make default CP
		if (mDefaultCPData == null) {

			if (mClientId == null) {
				String client = SystemProperties.get("ro.com.google.clientidbase.ms");
				if (client != null && !client.isEmpty()) {
					StringBuilder cli = new StringBuilder();
					cli.append("&client=");
					cli.append(client);
					mClientId = cli.toString();
				}
			}
			
			String defaultUri = "android.resource://"+context.getPackageName()+"/"+Integer.toString(2130837775);
			// Built only once and reused as the fallback for every later code.
			mDefaultCPData = new CPData("Google", defaultUri, "http://www.google.com/search?q=", mClientId);
		}
		
		try {
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = documentFactory.newDocumentBuilder();
			InputStream is = null;
			is = CPFileLoad.loadDataFile();
			// The finally block still runs here and adds the default entry, so the list returned
			// holds only that entry.
			if (is == null) {
				return mCpDataList; // Google only
			}

			Document document;
			try {
				document = builder.parse(is);
			} finally {
				if (is != null) {
					is.close();
				}
			}
			Element rootElement = document.getDocumentElement();

			NodeList itemslist = rootElement.getElementsByTagName("item");
			for (int i = 0; i < itemslist.getLength(); i++) {
				Node itemslistItem = itemslist.item(i);
				Element itemslistElement = (Element) itemslistItem;

				// Case-insensitive match, e.g. iso "kr" selects an item with iso="KR".
				if (iso.equalsIgnoreCase(itemslistElement.getAttribute("iso"))) {
					NodeList childlist = itemslistItem.getChildNodes();

					// Each element child of a matching item is one provider; its name, icon and
					// url children fill the fields and other children are ignored.
					for (int j = 0; j < childlist.getLength(); j++) {
						CPData cpdata = new CPData();

						Node childlistitem = childlist.item(j);
						if (childlistitem.getNodeType() != Node.ELEMENT_NODE) {
							continue;
						}

						NodeList cpnodelist = childlistitem.getChildNodes();
						int idx = 0;
						int cpnodelistcnt = cpnodelist.getLength();

						while (idx < cpnodelistcnt) {
							Node cpnode = cpnodelist.item(idx);
							if (cpnode.getNodeType() != Node.ELEMENT_NODE) {
								idx++;
								continue;
							}

							String name = cpnode.getNodeName();
							String value;
							// The field value is taken from the first child node, normally its
							// text.
							Node valuenode = cpnode.getChildNodes().item(0);

							value = (valuenode != null) ? valuenode.getNodeValue() : null;

							if ("name".equalsIgnoreCase(name)) {
								cpdata.setName(value);
							} else if ("icon".equalsIgnoreCase(name)) {
								cpdata.setIcon(value);
							} else if ("url".equalsIgnoreCase(name)) {
								cpdata.setUrl(value);
							}

							idx++;
						}

						// A provider named Google in any case drops the providers gathered so far
						// and ends this item's loop; later matching items may still add more.
						if ("Google".equalsIgnoreCase(cpdata.getName())) {
							cpdata.setParams(mClientId);
							mCpDataList.clear();
							mCpDataList.add(cpdata);
							break;
						}

						mCpDataList.add(cpdata);
					}
				}
			}
			Log.secD("CPDomParser", "parsing success");

		} catch (Exception e) {
			e.printStackTrace();
			Log.secD("CPDomParser", "parsing failed");
		} finally {
			// Runs on success, failure and the early return, so a non-null result from this method
			// is never empty.
			if (mCpDataList.isEmpty()) {
				mCpDataList.add(mDefaultCPData);
			}
		}
		
		return mCpDataList;
	}

}
