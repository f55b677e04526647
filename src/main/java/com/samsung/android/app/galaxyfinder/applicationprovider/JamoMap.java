/*
 * Fixed table for HangulConverter.toConsonantKeys. Keys are the decimal code points 4352 to 4370
 * (0x1100 to 0x1112), values are the decimal code points appended in their place, and both are
 * strings parsed with Integer.parseInt.
 */
package com.samsung.android.app.galaxyfinder.applicationprovider;

import java.util.HashMap;

final class JamoMap extends HashMap {
    JamoMap() {
        this.put("4352", "12593");
        this.put("4353", "12594");
        this.put("4354", "12596");
        this.put("4355", "12599");
        this.put("4356", "12600");
        this.put("4357", "12601");
        this.put("4358", "12609");
        this.put("4359", "12610");
        this.put("4360", "12611");
        this.put("4361", "12613");
        this.put("4362", "12614");
        this.put("4363", "12615");
        this.put("4364", "12616");
        this.put("4365", "12617");
        this.put("4366", "12618");
        this.put("4367", "12619");
        this.put("4368", "12620");
        this.put("4369", "12621");
        this.put("4370", "12622");
    }
}
