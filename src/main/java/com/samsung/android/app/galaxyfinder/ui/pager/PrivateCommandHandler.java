/*
 * Reacts to private commands from WritingBuddyImpl, for action 1 only. "OPENED" marks
 * mWritingBuddyShown, hides the keypad and tells every query-text listener. "CLOSED" tells the
 * listeners, then clears the mark; other commands are ignored.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.os.Bundle;

import com.samsung.android.writingbuddy.WritingBuddyImpl;

import java.util.Iterator;

class PrivateCommandHandler implements WritingBuddyImpl.OnPrivateCommandListener {
    final CustomSearchView searchView;

    PrivateCommandHandler(CustomSearchView view2) {
        searchView = view2;
    }

    public boolean onPrivateCommand(int action, CharSequence command, Bundle data) {
        if (action == 1) {
            if ("OPENED".equals(command)) {
                searchView.mWritingBuddyShown = true;
                searchView.hideKeypad();
                if (!searchView.mQueryTextListener.isEmpty()) {
                    Iterator it = searchView.mQueryTextListener.iterator();
                    while (it.hasNext()) {
                        ((CustomSearchView.OnCustomQueryTextListener) it.next()).onWritingBuddyMode("OPENED");
                    }
                }
            } else if ("CLOSED".equals(command)) {
                // Listeners are told before mWritingBuddyShown is cleared, so the flag still reads
                // true in both the OPENED and CLOSED callbacks.
                if (!searchView.mQueryTextListener.isEmpty()) {
                    Iterator it2 = searchView.mQueryTextListener.iterator();
                    while (it2.hasNext()) {
                        ((CustomSearchView.OnCustomQueryTextListener) it2.next()).onWritingBuddyMode("CLOSED");
                    }
                }
                searchView.mWritingBuddyShown = false;
            }
        }
        // Always returns false, whatever the command.
        return false;
    }
}
