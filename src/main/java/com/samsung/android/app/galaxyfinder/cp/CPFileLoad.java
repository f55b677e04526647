/*
 * Opens the provider data file at a fixed relative path and builds file URIs for icon names stored
 * in the same directory.
 */
package com.samsung.android.app.galaxyfinder.cp;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CPFileLoad {

	private static String SYSTEM_PATH = "system/finder_cp/";
	private static String CPDATA_FILE = "cpdata.xml";

	public static InputStream loadDataFile() {
		FileInputStream fis = null;
		try {
			// A missing file is only printed, so the method returns null and callers must treat
			// null as no data.
			fis = new FileInputStream(SYSTEM_PATH + CPDATA_FILE);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		return fis;
	}

	public static String getIconURI(String name) {
		// The name is appended as given, e.g. "a.png" becomes the file URI for
		// system/finder_cp/a.png.
		Uri uri = Uri.fromFile(new File(SYSTEM_PATH + name));
		return (uri == null) ? null : uri.toString();
	}
}
