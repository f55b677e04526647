package com.samsung.android.app.galaxyfinder.util;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * The typefaces of the result and tag texts by font type: 3 light, 4 medium, 6 condensed, any
 * other (1 is the row text) regular. Each is created once and shared.
 */
public class FontLoader {

    private static final SparseArray<Typeface> sTypefaces = new SparseArray<Typeface>();

    public static synchronized Typeface getFontTypeface(int fontType) {
        Typeface typeface = sTypefaces.get(fontType);
        if (typeface == null) {
            String family;
            switch (fontType) {
                case 3:
                    family = "sans-serif-light";
                    break;
                case 4:
                    family = "sans-serif-medium";
                    break;
                case 6:
                    family = "sans-serif-condensed";
                    break;
                default:
                    family = "sans-serif";
                    break;
            }
            typeface = Typeface.create(family, Typeface.NORMAL);
            sTypefaces.put(fontType, typeface);
        }
        return typeface;
    }
}
