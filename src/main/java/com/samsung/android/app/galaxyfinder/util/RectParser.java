/*
 * Parses a string of rectangles such as "1.9,-3,10,20|0,0,0,0|5,5" into Rect objects. Segments are
 * split on "|", and a segment is used only if it has exactly four comma-separated numbers. The
 * values are truncated to int and negatives are raised to 0, and rectangles that are all zero are
 * dropped. The example gives one Rect(1,0,10,20). The method returns null when nothing usable
 * remains. rectString must be non-null, and a non-numeric field throws NumberFormatException.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class RectParser {

    public static List parseRects(String rectString) {
        List rects = null;

        String[] rectsWithSep = rectString.split("\\|");

        if (rectsWithSep.length > 0) {
            List rectList = new ArrayList();

            for (int i = 0; i < rectsWithSep.length; i++) {

                String[] data = rectsWithSep[i].split("[,]");
                if (data.length == 4) {
                    float left = Float.parseFloat(data[0]);
                    float top = Float.parseFloat(data[1]);
                    float right = Float.parseFloat(data[2]);
                    float bottom = Float.parseFloat(data[3]);

                    int intLeft = (int) left;
                    int intTop = (int) top;
                    int intRight = (int) right;
                    int intBottom = (int) bottom;

                    intLeft = intLeft < 0 ? 0 : intLeft;
                    intTop = intTop < 0 ? 0 : intTop;
                    intRight = intRight < 0 ? 0 : intRight;
                    intBottom = intBottom < 0 ? 0 : intBottom;

                    if (intLeft != 0 || intTop != 0 || intRight != 0 || intBottom != 0) {
                        rectList.add(new Rect(intLeft, intTop, intRight, intBottom));
                    }
                }
            }

            rects = rectList.size() > 0 ? rectList : null;
        }

        return rects;
    }
}
