/*
 * Resizes the title message text each time its text changes. More than one laid-out line selects
 * the small title font size dimension; otherwise the big one is used.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

import com.samsung.android.app.galaxyfinder.R;

class TitleTextWatcher implements TextWatcher {

    final VoiceInputActivity activity;

    TitleTextWatcher(VoiceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A view that has not been laid out yet reports zero lines, so it gets the big size.
        if (activity.mTextViewMessage.getLineCount() > 1) {
            // getDimension returns a value already converted to pixels, which is why
            // COMPLEX_UNIT_PX is used.
            activity.mTextViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(
                            R.dimen.voice_input_dialog_title_small_font_size));
        } else {
            activity.mTextViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(
                            R.dimen.voice_input_dialog_title_big_font_size));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
