/*
 * Turns text received from WritingBuddyImpl into a URL through the search view and opens that URL
 * with a VIEW intent.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.content.Intent;
import android.net.Uri;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.writingbuddy.WritingBuddyImpl;

class TextWritingHandler implements WritingBuddyImpl.OnTextWritingListener {
    final CustomSearchView searchView;

    TextWritingHandler(CustomSearchView view) {
        searchView = view;
    }

    public void onTextReceived(CharSequence text) {
        // Null or empty text does nothing, and so does a null URL from createURL.
        if (text != null && text.length() > 0) {
            String searchUrl = searchView.createURL(text.toString());
            if (searchUrl != null) {
                // The usage log is written only when an activity launch is about to be attempted.
                FinderUtils.insertLog(searchView.getContext(), "WLFR", 2);
                Uri parse = Uri.parse(searchUrl);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(parse);
                intent.setFlags(268435456);
                searchView.getContext().startActivity(intent);
            }
        }
    }
}
