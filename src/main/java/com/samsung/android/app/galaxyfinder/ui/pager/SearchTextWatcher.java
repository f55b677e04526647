/*
 * Passes edited search text on to the search view, but holds back text longer than
 * SEARCH_INPUT_MAX_LENGTH.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.R;

public class SearchTextWatcher implements TextWatcher {
    final CustomSearchView searchView;

    public SearchTextWatcher(CustomSearchView view) {
        searchView = view;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (before != count && s.length() >= searchView.SEARCH_INPUT_MAX_LENGTH) {
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s.length() >= searchView.SEARCH_INPUT_MAX_LENGTH) {
        }
    }

    public void afterTextChanged(Editable s) {
        // Only text strictly longer than the limit is held back. With a limit of 100, 100
        // characters reach onQueryChanged, while 101 show a toast and return without it.
        if (s.length() > searchView.SEARCH_INPUT_MAX_LENGTH) {
            // A new toast is made on each overflowing edit.
            Toast.makeText(searchView.getContext(), searchView.getResources().getString(R.string.search_max_number_of_character, new Object[]{Integer.valueOf(searchView.SEARCH_INPUT_MAX_LENGTH)}), Toast.LENGTH_SHORT).show();
            return;
        }
        searchView.onQueryChanged(s);
    }
}
