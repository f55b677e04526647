/*
 * Parses a highlight string of rectangles separated by "|", each written as
 * "left,top,right,bottom", into Rect objects.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class HighLightUtils
{
    public static List<Rect> convertStringToRects(String rects)
    {
        String[] rectArray = rects.split("\\|");
        List<Rect> tempRectFList = null;
        int nRectArrayCount;

        nRectArrayCount = rectArray.length;
        if(nRectArrayCount <= 0)
        {
            return null;
        }
        tempRectFList =new ArrayList<Rect>();
        for(int i = 0;i < nRectArrayCount;i++)
        {
            // Segments that do not have exactly four comma-separated values are skipped without
            // error.
            String[] rectAttribute = rectArray[i].split("[,]");
            if(rectAttribute.length == 4)
            {
                // Values may be decimal and are truncated toward zero, so "10.7" becomes 10; a
                // non-numeric value throws NumberFormatException out of this method.
                int nLeft = (int) Float.parseFloat(rectAttribute[0]);
                int nTop = (int) Float.parseFloat(rectAttribute[1]);
                int nRight = (int) Float.parseFloat(rectAttribute[2]);
                int nBottom = (int) Float.parseFloat(rectAttribute[3]);
                // rect validation check
                if(nLeft < 0)
                {
                    nLeft = 0;
                }
                if(nTop < 0)
                {
                    nTop = 0;
                }
                if(nRight < 0)
                {
                    nRight = 0;
                }
                if(nBottom < 0)
                {
                    nBottom = 0;
                }
                // After negatives are clamped to 0, a rectangle that is all zeros is dropped; for
                // example "10,20,30,40|0,0,-5,0" yields one rect (10,20,30,40).
                if(nLeft != 0 || nTop != 0 || nRight != 0 || nBottom != 0 )
                {
                    tempRectFList.add(new Rect(nLeft,nTop,nRight,nBottom));
                }
            }
        }
        // Returns null rather than an empty list when no rectangle survives.
        if(tempRectFList.size() <= 0)
        {
            return null;
        }

        return tempRectFList;
    }

}
