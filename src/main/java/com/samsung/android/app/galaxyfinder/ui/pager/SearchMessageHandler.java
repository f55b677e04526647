/*
 * Dispatches search-screen messages to a SearchListLayout on the handler's thread, covering
 * responses, requests, clears, screen updates and permission overlay changes. Request codes
 * generally call restartSearch and then startSearchWithBundle, so the old search is reset before
 * the new one starts. Response codes merge results and then call onResultsUpdated. Messages 8 and
 * 103 are only logged, and unknown codes are dropped.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.permission.OEMPermissionView;

class SearchMessageHandler extends Handler {
    final SearchListLayout layout;

    SearchMessageHandler(SearchListLayout layout) {
        this.layout = layout;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // A response (0) falls through into the reload case (7), so both log lines appear and
            // both codes share the merge step.
            case 0:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_RESPONSE");
                // falls through
            case 7:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_RESPONSE_RELOAD");
                // When reloadExistingResult reports false, the result is added as a new entry
                // instead.
                if (!this.layout.reloadExistingResult(msg.obj)) {
                    this.layout.addResult(msg.obj);
                }
                this.layout.onResultsUpdated();
                break;
            case 1:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_COMPLETED");
                this.layout.completeSearch();
                break;
            case 2:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_REQUEST");
                this.layout.scrollView.smoothScrollTo(0, 0);
                boolean ignoreExistingResultForReload = false;
                // Only a user-typed query on a screen that already has categories resets the
                // animation timing and passes true to restartSearch. A missing query info or any
                // other source passes false.
                if (!(!this.layout.hasCategories() || this.layout.getQueryInfo() == null || !"query_from_user".equals(this.layout.getQueryInfo().getString("extra_query_from")))) {
                    this.layout.resetAnimationDuration();
                    ignoreExistingResultForReload = true;
                }
                this.layout.restartSearch(ignoreExistingResultForReload);
                // msg.obj must be a Bundle here, or the cast throws.
                this.layout.startSearchWithBundle((Bundle) msg.obj);
                break;
            case 3:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_CLEAR");
                this.layout.clearResults();
                // The action bar is re-shown only if it exists and is hidden.
                if (!(this.layout.actionBar == null || this.layout.actionBar.isShowing())) {
                    this.layout.actionBar.show();
                }
                this.layout.restartSearch(false);
                break;
            case 4:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_CLEAR_BY_BACKKEY");
                this.layout.clearResults();
                this.layout.clearSearchState();
                this.layout.clearQueryAndRefresh();
                // Unlike the plain clear, this also hides the keyboard and drops focus, but only
                // when a hidden action bar had to be shown.
                if (!(this.layout.actionBar == null || this.layout.actionBar.isShowing())) {
                    this.layout.actionBar.show();
                    this.layout.customSearchView.hideKeyboardAndClearFocus();
                }
                this.layout.restartSearch(false);
                break;
            case 6:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_REQUEST_BY_RECOMMENDED_LIST");
                // A recommended-list request (6) first flags the scroll helper, if there is one,
                // then falls through to the handling it shares with 5.
                if (this.layout.scrollHelper != null) {
                    this.layout.scrollHelper.setRecommendedSearch(true);
                }
                // falls through
            case 5:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_REQUEST_BY_VR");
                this.layout.clearResults();
                // Only a String payload starts a search, though results are cleared either way.
                if (msg.obj != null && (msg.obj instanceof String)) {
                    String query = (String) msg.obj;
                    this.layout.restartSearch(true);
                    this.layout.clearQueryInfo();
                    // The source tag follows the message code: 5 gives query_from_vr, and 6 gives
                    // query_from_recommended_list.
                    this.layout.setQuerySource(query, msg.what == 5 ? "query_from_vr" : "query_from_recommended_list");
                    // The text is applied with false, and the search then runs with getQueryInfo()
                    // after clearQueryInfo and setQuerySource.
                    this.layout.applyQueryText(query, false);
                    this.layout.startSearchWithBundle(this.layout.getQueryInfo());
                }
                break;
            case 8:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_RESPONSE_TAG_RETRIEVED");
                break;
            case 9:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_INPUT_EMPTY");
                this.layout.restartSearch(false);
                // Scrolls to the top only when an action bar exists and is hidden.
                if (!(this.layout.actionBar == null || this.layout.actionBar.isShowing())) {
                    this.layout.scrollToTop();
                }
                break;
            case 11:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SEARCH_REQUEST_REQUERY");
                // A requery restarts without ignoring existing results, unlike a user query in
                // case 2.
                this.layout.scrollView.smoothScrollTo(0, 0);
                this.layout.restartSearch(false);
                this.layout.startSearchWithBundle((Bundle) msg.obj);
                break;
            case 12:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SCREEN_UPDATE");
                this.layout.updateCurrentScreen();
                break;
            case 13:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SHOW_RECENT_MEDIAS");
                this.layout.resetSearchView();
                this.layout.clearSearchState();
                this.layout.clearQueryAndRefresh();
                this.layout.restartSearch(false);
                // Recent items are shown only when a filter helper exists, but the search state is
                // cleared either way.
                if (this.layout.filterHelper != null) {
                    this.layout.filterHelper.showRecentItems();
                    break;
                }
                break;
            case 50:
                Log.secD(this.layout.logTag, "handleMessage : MSG_UPDATE_RECOMMENDED_LIST");
                this.layout.recommendedView.update();
                break;
            case 77:
                Log.secD(this.layout.logTag, "handleMessage : MSG_SHOW_OEM_PERMISSION");
                this.layout.filterLayout.setDimmed(true);
                // The permission view is looked up lazily and cached. Case 78 drops the cache, so
                // the next show looks it up again.
                if (this.layout.permissionView == null) {
                    this.layout.permissionView = (OEMPermissionView) this.layout.findViewById(R.id.oem_permission_view);
                }
                this.layout.permissionView.setVisibility(View.VISIBLE);
                break;
            case 78:
                Log.secD(this.layout.logTag, "handleMessage : MSG_HIDE_OEM_PERMISSION");
                // The filter is undimmed even when no permission view was showing.
                this.layout.filterLayout.setDimmed(false);
                if (this.layout.permissionView != null) {
                    this.layout.permissionView.setVisibility(View.GONE);
                    this.layout.permissionView = null;
                    break;
                }
                break;
            case 103:
                Log.secD(this.layout.logTag, "handleMessage : MSG_INPUT_TIMER_EXPIRED");
                break;
            default:
                break;
        }
    }
}
