/*
 * Enforces a maximum length on search input and shows a toast each time an edit is cut short.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.R;

class CharacterLimitFilter extends InputFilter.LengthFilter {
    final CustomSearchView searchView;

    CharacterLimitFilter(CustomSearchView view, int length) {
        super(length);
        searchView = view;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence output = super.filter(source, start, end, dest, dstart, dend);
        // LengthFilter returns null when the edit fits, so a non-null output means the input was
        // truncated or rejected.
        if (output != null) {
            // The toast is built once and cached on the search view, so later overflows re-show
            // the same toast.
            if (searchView.toast == null) {
                searchView.toast = Toast.makeText(searchView.getContext(),
                        searchView.getContext().getResources().getString(R.string.character_exceedded, Integer.valueOf(searchView.maxQueryLength)), Toast.LENGTH_SHORT);
            }
            searchView.toast.show();
        }
        return output;
    }
}
