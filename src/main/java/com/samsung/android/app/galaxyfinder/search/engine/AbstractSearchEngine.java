/*
 * Base class for search engines. The constructor takes the application context from the
 * GalaxyFinderApplication singleton. Subclasses implement start and cancel for a QueryAction and
 * report responses through the listener registered with setListener.
 */
package com.samsung.android.app.galaxyfinder.search.engine;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.search.QueryAction;

public abstract class AbstractSearchEngine {
    public final String TAG = "SearchEngine";

    public Context mContext = null;
    public QueryAction mQueryAction = null;
    public ISearchEngineStateListener mListener = null;

    public interface ISearchEngineStateListener {
        void onReceiveSearchrResponse(QueryAction queryAction, Object responseData);
    }

    /**
     * getInstance() must already return the application here, or construction throws a
     * NullPointerException.
     */
    public AbstractSearchEngine() {
        mContext = GalaxyFinderApplication.getInstance().getApplicationContext();
    }

    public abstract int start(QueryAction queryAction);
    public abstract void cancel();

    /**
     * Only one listener is held, and each call replaces the previous one. It stays null until this
     * is called.
     */
    public void setListener(ISearchEngineStateListener listener) {
        mListener = listener;
    }
}
