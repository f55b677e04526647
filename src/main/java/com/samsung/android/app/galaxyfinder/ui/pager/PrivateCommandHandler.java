package com.samsung.android.app.galaxyfinder.ui.pager;

import android.os.Bundle;

import com.samsung.android.writingbuddy.WritingBuddyImpl;

import java.util.Iterator;

/**
 * Maps the writing panel's OPENED and CLOSED commands onto the keyword filter flag and the search
 * items.
 */
class PrivateCommandHandler implements WritingBuddyImpl.OnPrivateCommandListener {
    final CustomSearchView searchView;

    PrivateCommandHandler(CustomSearchView view2) {
        searchView = view2;
    }

    public boolean onPrivateCommand(int action, CharSequence command, Bundle data) {
        // Other actions and commands are ignored, and the method always returns false.
        if (action == 1) {
            if ("OPENED".equals(command)) {
                // The flag is set before listeners hear OPENED and cleared only after they hear
                // CLOSED, so it reads true during both notifications.
                searchView.keywordFilterEnabled = true;
                searchView.hideKeyboard();
                if (!searchView.searchItems.isEmpty()) {
                    Iterator it = searchView.searchItems.iterator();
                    while (it.hasNext()) {
                        ((QueryChangeListener) it.next()).onStateChanged("OPENED");
                    }
                }
            } else if ("CLOSED".equals(command)) {
                if (!searchView.searchItems.isEmpty()) {
                    Iterator it2 = searchView.searchItems.iterator();
                    while (it2.hasNext()) {
                        ((QueryChangeListener) it2.next()).onStateChanged("CLOSED");
                    }
                }
                searchView.keywordFilterEnabled = false;
            }
        }
        return false;
    }
}
