/*
 * Holds attribute-id arrays for four custom views and, for each attribute, its index within the
 * matching array, so code reading a styled attribute set can pick one value by position.
 */
package com.samsung.android.app.galaxyfinder;

/**
 * Attribute arrays and attribute index constants of the custom views.
 */
public final class StyleableIds extends Object {

    public static final int BoundedView_layout_maxWidth = 0;

    public static final int[] BoundedView = { 0x7f010000 };


    /**
     * This array has fourteen entries, so the CategoryView index constants below run from 0 to 13;
     * for example CategoryView_listType is 13, the last slot.
     */
    public static final int[] CategoryView = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e };


    /**
     * The index constants are listed by name, not by position, so their values jump around;
     * reordering the array means updating every matching index.
     */
    public static final int CategoryView_autoHorizontalSpacing = 12;

    public static final int CategoryView_autoResizing = 11;

    public static final int CategoryView_columnHeight = 3;

    public static final int CategoryView_columnWidth = 4;

    public static final int CategoryView_horizontalSpacing = 10;

    public static final int CategoryView_listType = 13;

    public static final int CategoryView_marginBottom = 8;

    public static final int CategoryView_marginLeft = 5;

    public static final int CategoryView_marginRight = 6;

    public static final int CategoryView_marginTop = 7;

    public static final int CategoryView_numDefColumns = 0;

    public static final int CategoryView_numDefRows = 1;

    public static final int CategoryView_numMaxColumns = 2;

    public static final int CategoryView_verticalSpacing = 9;

    /**
     * Three entries; textStroke is 0, textStrokeWidth is 1 and textStrokeColor is 2, so the
     * constant order here differs from the array order.
     */
    public static final int[] OutlineTextView = { 0x7f01000f, 0x7f010010, 0x7f010011 };

    public static final int OutlineTextView_textStroke = 0;

    public static final int OutlineTextView_textStrokeColor = 2;

    public static final int OutlineTextView_textStrokeWidth = 1;

    /**
     * Two entries, so punchshape and punchshow are its only valid indices, 0 and 1.
     */
    public static final int[] TwTouchPunchView = { 0x7f010012, 0x7f010013 };

    public static final int TwTouchPunchView_punchshape = 0;

    public static final int TwTouchPunchView_punchshow = 1;
}
