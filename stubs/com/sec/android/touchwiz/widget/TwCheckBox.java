/*
 * Stand-in for the vendor widget library's check box, which android-all lacks: a
 * TwCompoundButton in the platform's check box style.
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TwCheckBox extends TwCompoundButton {
    public TwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkboxStyle);
    }
}
