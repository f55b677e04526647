/*
 * Hosts a search screen made of a custom search box, a tag cloud and a scrolling list of result
 * category views, and ties queries, results, touch gestures and list animation together. User
 * input (text changes, submits, tag taps, symbol queries, voice) edits one shared query Bundle and
 * posts a code to a main-thread handler. That handler clears old results and hands a cloned Bundle
 * to the ISearchActionListener. Results come back through the public response methods, are posted
 * to the same handler and turned into category views, appended in arrival order. A second handler
 * debounces refreshes of which category views keep their items loaded, and
 * SearchListAnimationController moves the list between folded, head-up and expanded states.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.DVFSHelper;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.anim.SearchListAnimationController;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionTaskInfo;
import com.samsung.android.app.galaxyfinder.search.SearchQuery;
import com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView;
import com.samsung.android.app.galaxyfinder.ui.category.CategoryViewFactory;
import com.samsung.android.app.galaxyfinder.ui.suggestion.SuggestionLayoutView;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;
import com.samsung.android.app.galaxyfinder.ui.tagcloud.TagCloudView;
import com.samsung.android.app.galaxyfinder.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with the search view as both action and query-text listener, and with every
 * category view it creates as the view-state listener, so all of their callbacks end up in the
 * methods below.
 */
public class SearchListLayout extends LinearLayout
    implements BaseCategoryView.OnViewStateListener, CustomSearchView.OnCustomActionListener, CustomSearchView.OnCustomQueryTextListener {

    private final String TAG = SearchListLayout.class.getSimpleName();

    /**
     * Implemented by the host. onStartQuery receives a clone of the current query, onCancelQuery
     * is called when a running search is dropped, and voice requests are forwarded unchanged from
     * the search view.
     */
    public interface ISearchActionListener {
        public void onStartQuery(Bundle query);
        public void onCancelQuery();
        public void onRequestVoiceRecognition();
    }

    /**
     * Called only when a category view reports that an item drag has started.
     */
    public interface IGenericActionListener {
        public void onRequestWindowMoveToBack();
    }

    /**
     * Receives, on the main thread, a LinkedHashMap from each selectable category's info to its
     * selected items; categories with nothing selected are left out.
     */
    public interface ItemSelectionCallback {
        public void onRetrieveSelectedItems(Object data);
    }

    /**
     * Told the total selected count over the enabled selectable categories, first when selection
     * mode starts and again after every selection change.
     */
    public interface ICategoryItemStateListener {
        public void onChangeSelection(int count);
    }

    /**
     * Every query and result event goes through this handler, so all state changes run one at a
     * time on the thread whose Looper it binds to, which is the thread running the constructor.
     * Public request and response methods only post codes here.
     */
    private class SearchEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Code 1: the backend has finished sending results.
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_COMPLETE");

                    completedSearch();

                    break;

                case 0:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_RESPONSE");

                    // Code 0: a single result category; objects that are not
                    // SuggestionCategoryInfo, or that have no items, are dropped in
                    // addCategoryView.
                    addCategoryView(msg.obj);

                    break;

                case 2:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_REQUEST");
                    // Scrolling to the top before clearing makes the new results start at the top
                    // of the list.
                    mScrollView.smoothScrollTo(0, 0);

                    // Passing false cancels a running search without hiding the progress bar,
                    // because startSearch shows it again at once, and the list is not folded. A
                    // null msg.obj makes startSearch use the current query.
                    cleanUpSearchResult(false);
                    startSearch((Bundle)msg.obj);
                    break;

                case 3:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_CLEAR");

                    // Code 3 is the full clear: a running search is cancelled with its progress
                    // hidden, and the list folds.
                    cleanUpSearchResult(true);
                    break;

                case 4:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_CLEAR");

                    // Code 4 resets everything: results, tag cloud and query extras, the typed
                    // text, and then the keypad is brought back.
                    cleanUpSearchResult(true);
                    cleanUpAllTags();
                    cleanUpEditText();
                    showKeypad();

                    break;

                case 5:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_REQUEST");

                    if (msg.obj != null && msg.obj instanceof String) {
                        String vr = (String) msg.obj;

                        // The voice text replaces the whole query, including any tag extras, and
                        // is marked as coming from voice before it is written into the search box
                        // with submit set.
                        cleanUpSearchResult(false);
                        clearQueryInfo();
                        setQueryInfoFrom("query_from_vr");
                        setQueryText(vr, true);
                    }
                    break;

                case 6:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_REQUEST_RELOAD");

                    // A reload is ignored while a search is running; prepareDataForUpdating
                    // returns null when there is no query to repeat.
                    if (!isSearching()) {
                        Bundle newCurrentQuery = prepareDataForUpdating();
                        if (newCurrentQuery != null) {
                            startSearch(newCurrentQuery);
                        }
                    }
                    break;

                case 7:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_RESPONSE_RELOAD");
                    // Code 7: a reload response updates the items of an existing category view
                    // instead of adding a new one.
                    refreshCategoryData(msg.obj);
                    break;

                case 8:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_RESPONSE_TAG_RETRIEVED");
                    refreshCategoryTagInfo();
                    break;

                case 9:
                    Log.secD(TAG, "handleMessage : MSG_SEARCH_INPUT_EMPTY");
                    // Code 9: the normalised input became empty, so results are cleared and the
                    // list folds.
                    cleanUpSearchResult(true);
                    break;
                case 103:
                    Log.secD(TAG, "handleMessage : MSG_INPUT_TIMER_EXPIRED");
                    // Code 103 is posted from the expiry Timer's own thread, so the search view
                    // mode is changed here on the handler thread instead.
                    mCustomSearchView.setViewMode(2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every constructor ends in init. The field initializers below run after super() returns and
     * before init, so both handlers and the query Bundle already exist when init wires up its
     * listeners.
     */
    public SearchListLayout(Context context) {
        super(context);

        init();
    }

    public SearchListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SearchListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The one query shared by all input paths. Keys used are extra_query_key, extra_time_span,
     * extra_targets, extra_tags, extra_search_filters and extra_query_from; it is cloned before it
     * leaves this class.
     */
    private Bundle mCurrentQuery = new Bundle();
    private SearchScrollView mScrollView = null;
    private LinearLayout mCategoriesListView = null;
    private SuggestionLayoutView mSuggestionLayout = null;
    private RelativeLayout mScrollViewFrame = null;
    private LinearLayout mHelpTextLayout = null;

    /**
     * Public so the owner can reach the search view directly; the layout itself registers as its
     * listener in init.
     */
    public CustomSearchView mCustomSearchView = null;
    private LinearLayout mTopPaddingView = null;
    private TagCloudView mTagCloudView;
    private TextView mQueryHelper = null;

    private ISearchActionListener mSearchActionListener = null;
    private IGenericActionListener mGenericActionListener = null;
    private ICategoryItemStateListener mItemStateListener = null;

    private ISearchListExpandingListener mSearchExpaningListener = null;
    private SearchListAnimationController mSearchListAnimationController = null;

    /**
     * -1 means no selection mode; enableSelectionMode sets 1 or 2. Only mode 1 limits selection to
     * the category whose count changed first.
     */
    private int mItemSelectionMode = -1;

    /**
     * Scroll Y at which the search view mode last changed; onComputeScroll compares each new
     * position with it, so small moves add up until they pass the threshold.
     */
    private int mPreviousScrollY = 0;
    private TimerTask mSearchControlPanelExpireTask = null;
    private Timer mSearchControlPanelExpireTimer = null;

    /**
     * Scroll distances in pixels used by onComputeScroll: 40 is the minimum direction change, 110
     * the top band in which the search view is always shown in mode 0.
     */
    private final int THRESHOLD_SEARCH_INPUT_MIN_SCROLL = 40;
    private final int THRESHOLD_SEARCH_ON_TOP_AREA = 110;
    /**
     * Milliseconds after the last scroll step before message 103 switches the search view to mode
     * 2.
     */
    private final int WAIT_TIME_FOR_SEARCH_INPUT_EXPIRE = 3000;

    /**
     * Result category views in arrival order. It mirrors the children of mCategoriesListView apart
     * from the top padding view, and is emptied with them in removeAllCategoriesView.
     */
    private ArrayList<View> mCategoriesStoringList = null;
    /**
     * Subset of the stored categories that may be picked in selection mode; rebuilt by
     * makeAvailableViewList.
     */
    private ArrayList<View> mSelectableCategoriesList = null;

    /**
     * Tags of all current results merged by key, with counts summed by
     * accumulateSearchedResultTags; it feeds the tag cloud.
     */
    private HashMap<String, TagData> mSearchResultTagMap = new HashMap<String, TagData>();

    private SearchEventHandler mHandler = null;

    private boolean mIsSearching = false;

    /**
     * setVisibleCustomSearchView acts only while this is 0, and no other value is assigned here.
     */
    private int mSearchListCompositeMode = 0;

    /**
     * 155 is the default pinch mode and 154 the zoomed-in one; new category views only get a call
     * when it is 154, and a cleanup resets it to 155.
     */
    private int mPinchMode = 155;

    /**
     * Tags the user picked, compared by their text. The same tag may be added twice;
     * removeSelectedUserTag drops every entry with matching text.
     */
    private ArrayList<TagData> mSelectedUserTagBuffer = new ArrayList<TagData>();

    private FrameLayout mSymbolHelpView = null;
    /**
     * Remembered so the symbol help can be shown again after onConfigurationChanged replaces its
     * view.
     */
    private boolean mShownWritingBuddy = false;

    private EditText mSearchEdit = null;

    /**
     * True while the list is scrolled less than 36 px, which is the only time a downward flick
     * from the expanded list can begin.
     */
    private boolean mIsPosibleToTopFlicking = true;
    private boolean mIsInTopFlickingTouch = false;
    /**
     * Raw screen Y of the touch that began the current flick, and the frame's Y at that moment for
     * upward flicks.
     */
    private float mtouchStartPointY = 10000.0f;
    private float mtouchStartFrameY = 0.0f;

    /**
     * Scroll states passed to reportScrollState; adding a child counts as the start of scrolling.
     */
    private int SCROLL_VIEW_STATE_IDLE = 0;
    private int SCROLL_VIEW_STATE_CHILD_ADDED = 1;
    private int mLastScrollViewState = SCROLL_VIEW_STATE_IDLE;

    /**
     * DVFSHelper locks held while the list is not idle. mDVFSLockAcquired records whether they are
     * held, so release is never called twice. The core helper exists only when the core count
     * constant is non-zero, so every use null-checks it.
     */
    private DVFSHelper mDVFSHelper = null;
    private DVFSHelper mDVFSHelperCore = null;
    private boolean mDVFSLockAcquired = false;

    /**
     * Origin tag of the latest response; addCategoryView reads it on the handler thread to hide
     * the keypad for tag cloud results.
     */
    private String mResponseFrom = null;

    /**
     * Read from a resource bool on configuration changes and forced to false in multi-window mode;
     * it decides which container holds the list and whether head-up and fold happen at all.
     */
    private boolean mUIModeIsSeperated = false;
    private FrameLayout mUILayoutAdpaterSingle = null;
    private FrameLayout mUILayoutAdpaterSeperated = null;

    private boolean mIsMultiWindowMode = false;

    /**
     * Only growth in height refreshes which categories keep their items. For example, going from
     * 500 to 800 gives delta 300 and a refresh, while shrinking does nothing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        int delta = h - oldh;

        if (delta > 0) {
            updateCurrentScreen();
        }
    }

    /**
     * The order matters: the handler must exist before any listener can post to it, and the
     * animation controller must be built before the layout transition is taken from it and before
     * setUISeperatedMode queries its state at the end.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mHandler = new SearchEventHandler();

        // Inflated without a parent and then added with MATCH_PARENT params, so the container
        // fills this layout.
        View rootview = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.search_list_container_layout, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        setLayoutParams(layoutParams);
        addView(rootview, layoutParams);

        mCategoriesStoringList = new ArrayList<View>();
        mSelectableCategoriesList = new ArrayList<View>();

        mCustomSearchView = (CustomSearchView) findViewById(R.id.searchview_container);
        mCustomSearchView.addOnCustomQueryTextListener(this);
        mCustomSearchView.setOnCustomActionListener(this);

        mScrollView = (SearchScrollView) findViewById(R.id.scrollView);
        mSymbolHelpView = (FrameLayout) findViewById(R.id.symbol_help);

        mScrollView.setOnTouchEventListener(new SearchScrollView.OnTouchEventListener() {
            @Override
            public void onMoveScroll(int l, int t) {
                // Each scroll step replaces the pending 303 message, so updateCurrentScreen runs
                // only once scrolling has paused for 200 ms.
                if (mCategoryUpdateHandler.hasMessages(303)) {
                    mCategoryUpdateHandler.removeMessages(303);
                }

                Message msg = mCategoryUpdateHandler.obtainMessage(303);
                mCategoryUpdateHandler.sendMessageDelayed(msg, 200);
            }

            @Override
            public void onPinchEvent(boolean bZoomIn, int y) {
                // Finds the first category whose screen area contains the pinch Y and whose
                // expanded mode is not 2, applies the new pinch mode to every category, then
                // brings that category into view, or scrolls to the top if none matched.
                int viewCnt = mCategoriesStoringList.size();
                BaseCategoryView categoryView = null;
                boolean bFindView = false;

                for (int index = 0; index < viewCnt; index++) {
                    categoryView = (BaseCategoryView) mCategoriesStoringList.get(index);
                    if (Utils.findIndexInScreenByY(categoryView, y) && categoryView.getCategoryExpandedMode() != 2)
                    {
                        bFindView = true;
                        break;
                    }
                }
                setCategoryViewMode(bZoomIn);
                // categoryView holds the last category tried even when nothing matched, so
                // bFindView is what decides between focusing it and resetting the scroll.
                if (categoryView != null && bFindView)
                    mScrollView.requestChildFocus(null, categoryView);
                else
                    mScrollView.scrollTo(0, 0);
            }

            @Override
            public void cancelUpdateRequest() {
                // Lets the scroll view drop a pending refresh that has not yet run.
                if (mCategoryUpdateHandler.hasMessages(303)) {
                    mCategoryUpdateHandler.removeMessages(303);
                }
            }
        });

        mScrollViewFrame = (RelativeLayout) findViewById(R.id.scrollViewFrame);

        mSearchListAnimationController = new SearchListAnimationController(mContext, mScrollViewFrame,
            new SearchListAnimationController.ISearchListAnimationListener() {
                @Override
                public void BeforeFold() {
                    // Shrinks the heading space before the fold animation starts, then tells the
                    // expanding listener the list is closing.
                    adjustTopMargin(false);

                    if (mSearchExpaningListener != null) {
                        mSearchExpaningListener.onExpandingSearchList(false);
                    }
                }

                @Override
                public void BeforeExpand() {
                    // Sets the height of the heading space before expanding: the long size when a
                    // task suggestion is visible.
                    adjustTopMargin(true);
                }

                @Override
                public void AfterExpand() {
                    if (mSearchExpaningListener != null) {
                        mSearchExpaningListener.onExpandingSearchList(true);
                    }
                    // Items that came into view during the expand animation are loaded once it
                    // ends.
                    updateCurrentScreen();
                }

                @Override
                public void AfterHeadUp() {
                    updateCurrentScreen();
                }
            });
        // The scroll view starts out unable to scroll; the touch and expand paths below turn
        // scrolling on once the list is expanded.
        mSearchListAnimationController.setScrollviewScrollable(false);
        mSearchListAnimationController.setOnComputeScrollListener(new SearchScrollView.OnComputeScrollListener() {

            @Override
            public void onComputeScroll(int l, int t) {
                // Only an expanded list in single-pane mode changes the search view mode with
                // scroll direction. Example with mPreviousScrollY 500: t 440 is 60 up, giving mode
                // 1; t 560 is 60 down, giving mode 2; t 480 moves only 20, so nothing changes and
                // 500 is kept.
                if (mSearchListAnimationController.isSearchListExpanded() && !mUIModeIsSeperated) {
                    updatePossibilityTopFlicking();
                    // In selection mode the position is tracked but the search view mode is left
                    // alone.
                    if (mItemSelectionMode != -1) {
                        mPreviousScrollY = t;
                    } else if (t < THRESHOLD_SEARCH_ON_TOP_AREA) {
                        // Near the top the search view always stays in mode 0 with no expiry
                        // pending.
                        mCustomSearchView.setViewMode(0);
                        cancelSearchControlAreaExpireTimer();
                        mPreviousScrollY = t;
                    } else if ((mPreviousScrollY - t) > THRESHOLD_SEARCH_INPUT_MIN_SCROLL) {
                        if (t > THRESHOLD_SEARCH_INPUT_MIN_SCROLL) {
                            mCustomSearchView.setViewMode(1);
                        }
                        // Each such step restarts the 3000 ms expiry, after which message 103 sets
                        // mode 2.
                        refreshSearchControlPanelExpireTimer();
                        mPreviousScrollY = t;
                    } else if ((mPreviousScrollY - t) < -THRESHOLD_SEARCH_INPUT_MIN_SCROLL) {
                        mCustomSearchView.setViewMode(2);
                        refreshSearchControlPanelExpireTimer();
                        mPreviousScrollY = t;
                    }
                } else {
                    // Folded, head-up or separated layouts always keep mode 0 and no expiry timer.
                    mCustomSearchView.setViewMode(0);
                    cancelSearchControlAreaExpireTimer();
                    mPreviousScrollY = t;
                }

            }

        });

        mSuggestionLayout = (SuggestionLayoutView) findViewById(R.id.taskSuggestion);

        mSearchEdit = (EditText)mCustomSearchView.findViewById(R.id.edit_query);
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field while results exist raises the list to head-up after 200
                // ms, except in separated mode, and stops the mode expiry timer.
                if (mCategoriesStoringList != null && !mCategoriesStoringList.isEmpty())
                {
                    if (!mUIModeIsSeperated)
                    {
                        mHandler.postDelayed(new Runnable() {
                        public void run() {
                            headupSearchList();
                        }
                        }, 200);
                    }
                    cancelSearchControlAreaExpireTimer();
                }
            }
        });

        mCategoriesListView = (LinearLayout) findViewById(R.id.category_list_view);
        mCategoriesListView.setOrientation(LinearLayout.VERTICAL);
        mCategoriesListView.setMotionEventSplittingEnabled(false);
        mCategoriesListView.setLayoutTransition(mSearchListAnimationController.getSearchListLayoutTransitionAnimation());

        mTagCloudView = (TagCloudView) findViewById(R.id.tag_cloud);
        mTagCloudView.setOnTagCloudActionListener(new TagCloudView.OnTagCloudActionListener() {
            @Override
            public void onChangeCloudItemSelected(TagData tagData, boolean isSelected) {

                // Focus goes back to the search view, then the query extras are rebuilt from the
                // cloud's current selection; existSelected is true when any time span, target,
                // filter or user tag is set.
                mCustomSearchView.requestFocus();
                boolean existSelected = setTagCloudDataToQuery(tagData, true);

                // A head-up list, or an expanded one in separated mode, folds before the new
                // search runs.
                if (mSearchListAnimationController.isSearchListHeadUp() || (mUIModeIsSeperated && mSearchListAnimationController.isSearchListExpanded())) {
                    foldSearchList(true);
                }

                setQueryInfoFrom("query_from_tag_cloud");

                // A search request is posted unless neither the cloud selection nor the rest of
                // the query has anything to search for, in which case a clear is posted.
                if (existSelected) {
                    mHandler.obtainMessage(2, null).sendToTarget();
                } else if (isQueryEmpty()) {
                    // Placed at the front of the queue so the clear runs before any result
                    // messages that are already waiting.
                    mHandler.sendMessageAtFrontOfQueue(mHandler
                            .obtainMessage(3));

                } else {

                    mHandler.obtainMessage(2, null).sendToTarget();
                }

            }

            @Override
            public void onChangeResultItemSelected(TagData tagData, boolean isSelected) {

                mCustomSearchView.requestFocus();

                if (isSelected) {
                    addSelectedUserTag(tagData);
                } else {
                    removeSelectedUserTag(tagData);
                }

                // The merged tag map is emptied before being rebuilt from the filtered categories;
                // otherwise every count would be added on top of the old totals.
                clearTagDatasForSearchResults();

                List<View> views = getAllCategoriesView();
                for (View view : views) {
                    BaseCategoryView v = (BaseCategoryView) view;

                    SuggestionCategoryInfo category = v.getCategoryInfo();
                    category.setTagFilters(getSelectedUserTags());
                    category.updateFilteredItems();

                    accumulateSearchedResultTags(category.getAllTags());

                    if (v.refreshData() == 0) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.setVisibility(View.VISIBLE);
                    }
                }

                setTagDatasForSearchResults();
            }
        });
        // The tag cloud listens to the same query text events as this layout.
        mCustomSearchView.addOnCustomQueryTextListener(mTagCloudView);

        mQueryHelper = (TextView) findViewById(R.id.query_helper);
        int iNumArgs = 13;

        // The helper's lock is taken and released only in reportScrollState.
        mDVFSHelper = new DVFSHelper(mContext, "LIST_SCROLL_BOOSTER", iNumArgs, 0);
        mDVFSHelper.addExtraOptionsByDefaultPolicy("Gallery_touch");
        // The second helper is created only when the core count constant is non-zero; every later
        // use checks it for null.
        if (DVFSHelper.LIST_SCROLL_BOOSTER_CORE_NUM != 0 )
        {
            mDVFSHelperCore = new DVFSHelper(mContext, 15, 0);
            mDVFSHelperCore.addExtraOption("CORE_NUM", DVFSHelper.LIST_SCROLL_BOOSTER_CORE_NUM);
        }
        // mUIModeIsSeperated is still false here, so the first layout is the single-window
        // arrangement.
        setUISeperatedMode(mUIModeIsSeperated);
    }

    /**
     * Moves the help text and the list frame between the single and separated containers, sizes
     * the tag cloud and the list container, and sets the heading padding and head-up position to
     * match. It always returns the argument it was given.
     */
    private boolean setUISeperatedMode(boolean isSeperatedUI)
    {
        if (mUILayoutAdpaterSingle == null)
            mUILayoutAdpaterSingle = (FrameLayout) findViewById(R.id.single_window_container);
        if (mUILayoutAdpaterSeperated == null)
            mUILayoutAdpaterSeperated = (FrameLayout) findViewById(R.id.multi_window_container);
        if (mHelpTextLayout == null)
            mHelpTextLayout = (LinearLayout) findViewById(R.id.help_text_layout);
        // Looked up on every call; the other three containers are found once and cached.
        FrameLayout container = (FrameLayout) findViewById(R.id.scroll_view_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();

        // In separated mode outside selection there is never heading padding; otherwise padding is
        // present only while the list is expanded.
        if (mUIModeIsSeperated && mItemSelectionMode == -1)
        {
            removeTopPaddingView();
        }
        else
        {
            if (mSearchListAnimationController.isSearchListExpanded())
                addTopPaddingView();
            else
                removeTopPaddingView();
        }
        // insert top margin help text
        if (mHelpTextLayout != null) {
            ImageView view = (ImageView) mHelpTextLayout.findViewById(R.id.hand_writing_help);
            if (view != null) {
                // The parameters object is changed in place without calling setLayoutParams again.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
                p.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.search_box_default_bottom_margin);
            }
        }
        // for internal UI resize.
        if (isSeperatedUI)
        {
            // The separated layout shows the search view in mode 0 with no expiry, and the cloud
            // in its mode 1 at full height.
            mCustomSearchView.setViewMode(0);
            cancelSearchControlAreaExpireTimer();
            mTagCloudView.setTagCloudViewMode(1);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mTagCloudView.getLayoutParams();
            param.height = LayoutParams.MATCH_PARENT;
            mTagCloudView.setLayoutParams(param);
            if (mHelpTextLayout != null)
            {
                ((ViewGroup) mHelpTextLayout.getParent()).removeView(mHelpTextLayout);
                mUILayoutAdpaterSeperated.addView(mHelpTextLayout);
                FrameLayout.LayoutParams helpParam = (FrameLayout.LayoutParams) mHelpTextLayout
                        .getLayoutParams();
                helpParam.topMargin = 0;
                helpParam.width = getResources().getDimensionPixelSize(R.dimen.picker_root_container_width);
                mHelpTextLayout.setLayoutParams(helpParam);
            }

            ((ViewGroup) mScrollViewFrame.getParent()).removeView(mScrollViewFrame);
            mUILayoutAdpaterSeperated.addView(mScrollViewFrame);

            params.width = getResources().getDimensionPixelSize(2131427334);
            mSearchListAnimationController.resetHeadUpAnimPostion();
            // Head-up has no separated form, so a raised list is expanded here with keypadHide
            // false.
            if (isSearchListHeadUp())
                expandSearchList(false);
        }
        else
        {
            mTagCloudView.setTagCloudViewMode(0);
            // In multi-window mode the cloud takes the multi-window height, and the head-up
            // animation stops at that height unless the cloud scrolls horizontally, in which case
            // updateTagCloudVisibility sets the position.
            if (mIsMultiWindowMode)
            {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mTagCloudView.getLayoutParams();
                int tagCloudHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tag_cloud_height_in_multiwindow);
                param.height = tagCloudHeight;
                mTagCloudView.setLayoutParams(param);
                if (!mTagCloudView.isHorizontalScrollMode())
                    mSearchListAnimationController.setHeadUpAnimPosition(tagCloudHeight);
            }
            else
            {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mTagCloudView.getLayoutParams();
                param.height = mContext.getResources().getDimensionPixelSize(2131427334);
                mTagCloudView.setLayoutParams(param);
                if (!mTagCloudView.isHorizontalScrollMode())
                    mSearchListAnimationController.resetHeadUpAnimPostion();
            }

            if (mHelpTextLayout != null)
            {
                ((ViewGroup) mHelpTextLayout.getParent()).removeView(mHelpTextLayout);
                mUILayoutAdpaterSingle.addView(mHelpTextLayout);
                FrameLayout.LayoutParams helpParam = (FrameLayout.LayoutParams) mHelpTextLayout
                        .getLayoutParams();
                // The help text's top margin equals the height just given to the tag cloud, so it
                // sits directly below the cloud in both window modes.
                if (mIsMultiWindowMode)
                    helpParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.tag_cloud_height_in_multiwindow);
                else
                    helpParam.topMargin = getResources().getDimensionPixelSize(2131427334);
                helpParam.width = LayoutParams.MATCH_PARENT;
                mHelpTextLayout.setLayoutParams(helpParam);
            }
            ((ViewGroup) mScrollViewFrame.getParent()).removeView(mScrollViewFrame);
            mUILayoutAdpaterSingle.addView(mScrollViewFrame);

            params.width = LayoutParams.MATCH_PARENT;
            // Scrolling is turned back on if the list was left expanded.
            if (isSearchListExpand())
                mSearchListAnimationController.setScrollviewScrollable(true);
        }

        container.setLayoutParams(params);

        return isSeperatedUI;
    }

    /**
     * Rebuilds the query extras from the tag cloud's current selection and returns true if any of
     * them is set. All four extras are cleared first, so deselected items vanish from the query.
     * With no cloud data nothing changes and false is returned. Callers pass a null tagData when
     * they only need the query brought in line.
     */
    private boolean setTagCloudDataToQuery(TagData tagData, boolean bClearUserTag) {

        Bundle cloudData = mTagCloudView.getSelectedTagCloudData();
        boolean existSelected = false;

        if (cloudData != null) {

            String tagTime = cloudData.getString("tagcloud_data_time");
            String tagCategory = cloudData.getString("tagcloud_data_category");
            String tagUser = cloudData.getString("tagcloud_data_user");
            Bundle tagFilters = cloudData.getBundle("tagcloud_data_category_filters");

            clearOueryInfoExtras();

            // checking Time Span
            if (tagTime != null && !tagTime.isEmpty()) {
                setQueryInfoTimeSpan(tagTime);
                existSelected = true;
            }

            // checking Target categories
            if (tagCategory != null && !tagCategory.isEmpty()) {
                // Targets are comma-separated, so "a,b" becomes the list [a, b].
                ArrayList<String> targets = new ArrayList<String>(Arrays.asList(tagCategory.split(",")));
                setQueryInfoTargets(targets);
                existSelected = true;
            }

            // checking filters
            if (tagFilters != null && !tagFilters.isEmpty()) {
                setQueryInfoSearchFilters(tagFilters);
                existSelected = true;
            }

            if (tagUser != null && !tagUser.isEmpty()) {
                // User tags are separated by pipes, so "x|y" becomes [x, y].
                ArrayList<String> tags = new ArrayList<String>(Arrays.asList(tagUser.split("\\|")));
                setQueryInfoTags(tags);

                // The tapped tag is kept in the selection buffer only when its type flags are at
                // most 8. When no user tags are selected at all, it is removed from the buffer by
                // text.
                if (tagData != null && tagData.getTagTypeFlags() <= 8) {
                    addSelectedUserTag(tagData);
                }

                existSelected = true;

            } else if (tagData != null) {
                removeSelectedUserTag(tagData);
            }
        }

        return existSelected;
    }

    private void addSelectedUserTag(TagData tagData) {
        mSelectedUserTagBuffer.add(tagData);
    }

    private void removeSelectedUserTag(TagData tagData) {
        List<TagData> tags = getSelectedUserTagBuffer();

        // The index moves on only when nothing was removed, because removal shifts the next item
        // into the current slot. For example, [a, a, b] with a removes both a entries and stops at
        // b.
        for (int i = 0; i < tags.size();) {
            TagData selectedTag = tags.get(i);
            if (selectedTag.getTextTagData().equals(tagData.getTextTagData())) {
                tags.remove(selectedTag);
            } else {
                i++;
            }
        }
    }

    private ArrayList<TagData> getSelectedUserTagBuffer() {
        return mSelectedUserTagBuffer;
    }

    private void clearSelectedUserTagBuffer() {
        mSelectedUserTagBuffer.clear();
    }

    /**
     * Returns the selected tag texts in buffer order, or an empty list, never null.
     */
    private List<String> getSelectedUserTags() {

        List<String> tags = new ArrayList<String>();

        List<TagData> tagDatas = getSelectedUserTagBuffer();

        if (!tagDatas.isEmpty()) {
            for (TagData data : tagDatas) {
                tags.add(data.getTextTagData());
            }
        }

        return tags;
    }

    /**
     * Recomputes separated mode, replaces the symbol help view, and under the dynamic item order
     * policy remembers which category sits at the screen centre so its items can be refocused once
     * the views have been rebuilt.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int size = mCategoriesStoringList.size();

        if (!mIsMultiWindowMode) {
            mUIModeIsSeperated = getResources().getBoolean(R.bool.is_seperated_mode);
        } else {
            mUIModeIsSeperated = false;
        }
        Log.e(TAG, "UI Mode is seperated mode: " + mUIModeIsSeperated);
        setUISeperatedMode(mUIModeIsSeperated);

        final String orientation = getResources().getString(R.string.item_order_policy);
        ViewGroup group = (FrameLayout) findViewById(R.id.scroll_view_container);
        // The old symbol help is swapped for a newly inflated copy so it uses the resources of the
        // new configuration; findViewById then returns the new copy.
        group.removeView(mSymbolHelpView);
        group.addView(((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.symbol_help, null));

        mSymbolHelpView = (FrameLayout) findViewById(R.id.symbol_help);

        if (mShownWritingBuddy) {
            showSymbolHelp(true);
        }
        if ("dynamic".equals(orientation)) {
            int focusIndex = 0;
            int firstItemIndex = 0;

            for (int index = 0; index < size; index++) {
                BaseCategoryView view = (BaseCategoryView) mCategoriesStoringList.get(index);
                // If several categories pass the centre test, the last one wins. Its first
                // on-screen item index is offset by 5 before being passed on.
                if (Utils.findCurIndexInScreenCenter(mContext, view)) {
                    firstItemIndex = view.getFirstItemIndeInScreen() + 5;
                    focusIndex = index;
                }
                view.releaseVisibleItem();
            }
            mScrollView.scrollTo(0, 0);

            // A first pass with resume false and -1 indexes, so no category is treated as the
            // focused one.
            rotateCategoryView(false, -1, -1);

            if (focusIndex != -1) {
                // After 300 ms, message 301 calls rotateCategoryView with resume true and the
                // remembered category and item, letting the rebuilt views settle first.
                Message message = mCategoryUpdateHandler.obtainMessage(301);
                message.arg1 = focusIndex;
                message.arg2 = firstItemIndex;
                mCategoryUpdateHandler.sendMessageDelayed(message, 300);
            }
        }
    }

    @Override
    public void onActionVoiceRecognition() {
        if (mSearchActionListener != null) {
            mSearchActionListener.onRequestVoiceRecognition();
        }
    }

    /**
     * Brings the tag extras in line with the cloud and stores the key. No search is posted here;
     * that happens in onQueryTextChange. A head-up list is expanded unless a task suggestion is
     * showing. Always returns true.
     */
    @Override
    public boolean onQueryTextSubmit(String queryKey) {
        Log.secD(TAG, "onQueryTextSubmit : " + queryKey);

        //reset the tag cloud data setting
        setTagCloudDataToQuery(null, false);

        setQueryInfo(queryKey);

        if (mSuggestionLayout.getVisibility() != View.VISIBLE) {
            if (mSearchListAnimationController.isSearchListHeadUp()) {
                expandSearchList(true);
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String queryKey) {
        Log.secD(TAG, "onQueryTextChange : " + queryKey);
        // Spaces are normalised before storing: "  foo   bar " becomes " foo bar " and then "foo
        // bar". Input of only spaces becomes "", so the key is removed and the empty-input code is
        // posted.
        setTagCloudDataToQuery(null, false);
        // collapse repeated spaces and trim leading and trailing space
        if (queryKey != null && queryKey.length() > 0){
            queryKey = queryKey.replaceAll("\\s+", " ");

            if (queryKey.charAt(0) == ' ') {
                queryKey = queryKey.substring(1);
            }

            int length = queryKey.length();

            if (length > 0 && queryKey.charAt(length - 1) == ' ') {
                length--;
                queryKey = queryKey.substring(0, length);
            }
        }

        setQueryInfo(queryKey);

        // The list folds whenever text changes while it is raised, or while it is expanded in
        // separated mode.
        if (mSearchListAnimationController.isSearchListHeadUp() || (mUIModeIsSeperated && mSearchListAnimationController.isSearchListExpanded())) {

            foldSearchList(true);
        }

        // Code 2 starts a fresh search; code 9 clears results when the time, target, tag and key
        // entries are all absent.
        if (!isQueryEmpty()) {
            mHandler.obtainMessage(2).sendToTarget();
        } else {
            mHandler.sendEmptyMessage(9);
        }

        return true;
    }

    /**
     * Forwards pause to every result category view.
     */
    public void pause() {
        List<View> views = getAllCategoriesView();
        for (View view : views) {
            BaseCategoryView v = (BaseCategoryView) view;
            v.pause();
        }
    }

    private void showSearchingProgress() {
        mCustomSearchView.showProgressBar();
    }

    private void hideSearchingProgress() {
        mCustomSearchView.hideProgressBar();
    }

    private void updateQueryHelperText(int resId) {
        mQueryHelper.setText(resId);
    }

    /**
     * Set when a search is sent and cleared on completion or cancel; it gates reloads, symbol help
     * and tag updates.
     */
    private void setSearching(boolean searching) {
        mIsSearching = searching;
    }

    public boolean isSearching() {
        return mIsSearching;
    }

    /**
     * The padding view is built once and kept at child index 0 of the list container;
     * getCountCategories and adjustTopMargin rely on that position.
     */
    private void addTopPaddingView() {
        if (mTopPaddingView == null) {
            mTopPaddingView = new LinearLayout(mContext);
            mTopPaddingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.search_list_heading_space)));
        }

        if (mCategoriesListView.getChildAt(0) != mTopPaddingView) {
            mCategoriesListView.addView(mTopPaddingView, 0);
        }
    }

    /**
     * Removes the padding only while it is the first child; otherwise nothing changes.
     */
    private void removeTopPaddingView() {
        if (mTopPaddingView != null) {
            if (mCategoriesListView != null) {
                if (mCategoriesListView.getChildAt(0) == mTopPaddingView) {
                    mCategoriesListView.removeView(mTopPaddingView);
                }
            }
        }
    }

    /**
     * Stores the view, shows its divider unless it is the first category, and picks the list state
     * before adding it. A list waiting for results, already expanded or separated is expanded;
     * otherwise it is raised to head-up.
     */
    private void addCategoryViewToMainList(View view) {

        mCategoriesStoringList.add(view);

        if (mCategoriesStoringList.size() != 1) {
            View view1 = view.findViewById(R.id.divider_image);
            if (view1 != null) {
                view1.setVisibility(View.VISIBLE);
            }
        }

        if (mSearchListAnimationController.isSearchListWaitingForResult() || mSearchListAnimationController.isSearchListExpanded() || mUIModeIsSeperated) {
            mScrollViewFrame.setVisibility(View.VISIBLE);
            expandSearchList(true);
            mCategoriesListView.addView(view);
        } else {
            headupSearchList();
            mScrollViewFrame.setVisibility(View.VISIBLE);
            mCategoriesListView.addView(view);
        }

        // The first category after an idle list takes the DVFSHelper locks.
        reportScrollState(SCROLL_VIEW_STATE_CHILD_ADDED); // Scroll is going to start.
    }

    /**
     * Replaces any running timer with a new one-shot Timer. Its task runs on the Timer's thread,
     * so it only posts message 103 to the handler. The run time is an absolute Date 3000 ms from
     * now.
     */
    private void refreshSearchControlPanelExpireTimer() {
        cancelSearchControlAreaExpireTimer();

        mSearchControlPanelExpireTimer = new Timer();
        mSearchControlPanelExpireTask = new TimerTask() {
            public void run() {
            Log.secD(TAG, "refreshInputExpireTimer was running.");
            mHandler.obtainMessage(103).sendToTarget();
            }
        };

        mSearchControlPanelExpireTimer.schedule(mSearchControlPanelExpireTask, new Date(System.currentTimeMillis()
                + WAIT_TIME_FOR_SEARCH_INPUT_EXPIRE));
    }

    /**
     * Cancelling the Timer drops its pending task as well, so no 103 message arrives afterwards.
     */
    private void cancelSearchControlAreaExpireTimer() {
        if (mSearchControlPanelExpireTimer != null) {
            mSearchControlPanelExpireTimer.cancel();
            mSearchControlPanelExpireTimer = null;
        }
    }

    /**
     * The keypad is hidden, in single-pane mode only, when it is showing or when the caller passed
     * false. Heading padding is added only in single-pane mode outside selection. The tag cloud
     * stops taking focus while the list covers it.
     */
    private void expandSearchList(boolean keypadHide) {
        if (isShowingKeypad() || !keypadHide) {
            if (!mUIModeIsSeperated)
                hideKeypad();
        }

        if (!mUIModeIsSeperated && mItemSelectionMode == -1)
            addTopPaddingView();
        mSearchListAnimationController.playScrollViewExpand(keypadHide);

        mTagCloudView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        updatePossibilityTopFlicking();
    }

    private void updatePossibilityTopFlicking() {
        // top flicking is possible only near the top of the list.
        if (mScrollView.getScrollY() < 36) {
            mIsPosibleToTopFlicking = true;
        } else {
            mIsPosibleToTopFlicking = false;
        }

    }

    /**
     * The tag cloud can take focus again once the list is folded.
     */
    private void foldSearchList(boolean animate) {
        mSearchListAnimationController.playScrollViewFolding(animate);
        mTagCloudView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

    }

    /**
     * Padding is removed before the head-up animation so the raised list has no heading gap.
     */
    private void headupSearchList() {
        removeTopPaddingView();
        mSearchListAnimationController.playScrollviewHeadUp();
        mTagCloudView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Child count of the list container, minus one while the padding view is its first child.
     */
    public int getCountCategories() {
        int count = mCategoriesListView.getChildCount();
        if (count > 0) {
            if (mCategoriesListView.getChildAt(0) == mTopPaddingView)
                count = count - 1;
        }

        return count;
    }

    /**
     * Both getters return the live lists; makeAvailableViewList clears and refills the selectable
     * one in place.
     */
    private List<View> getAllCategoriesView() {
        return mCategoriesStoringList;
    }

    private List<View> getSelectableCategoriesView() {
        return mSelectableCategoriesList;
    }

    /**
     * Expands the list, turns off the scroll view's hardware layer, disables the tag cloud, then
     * marks which categories may be picked. An unknown mode resets mItemSelectionMode to -1 and
     * returns without calling the listener, but the expand and disabling steps stay in place.
     */
    public void enableSelectionMode(int mode, String[] mimeTypes, String packageName,
            ICategoryItemStateListener listener) {

        if (!isSearchListExpand()) {
            expandSearchList(true);
        }
        // In separated mode, padding that was created earlier is put back for selection.
        if (mUIModeIsSeperated && mTopPaddingView != null)
            addTopPaddingView();

        if (mScrollView != null) {
            mScrollView.setHardwareLayer(false);
        }

        if (mTagCloudView != null) {
            mTagCloudView.setEnabled(false);
        }

        switch (mode) {
            case 1:
                mItemSelectionMode = 1;
                makeAvailableViewList(mimeTypes, packageName);
                makeSelectionMode(false, listener);
                break;
            case 2:
                mItemSelectionMode = 2;
                makeAvailableViewList(mimeTypes, packageName);
                makeSelectionMode(false, listener);
                break;
            default:
                mItemSelectionMode = -1;
                Log.secE(TAG, "unknown mode : " + mode);
                return;
        }
        if (listener != null) {
            listener.onChangeSelection(getSelectedItemCount());
        }
    }

    /**
     * Undoes enableSelectionMode: hardware layer and tag cloud are restored and every category is
     * set to view mode 151.
     */
    public void disableSelectionMode() {
        List<View> views = getAllCategoriesView();

        if (mScrollView != null) {
            mScrollView.setHardwareLayer(true);
        }
        if (mTagCloudView != null) {
            mTagCloudView.setEnabled(true);
        }
        for (View view : views) {
            BaseCategoryView v = (BaseCategoryView) view;
            v.setViewMode(151, false);
        }
        if (mUIModeIsSeperated && mTopPaddingView != null)
            removeTopPaddingView();
        mItemSelectionMode = -1;
    }

    /**
     * With null mimeTypes every category is selectable. Otherwise a category must match
     * packageName when one is given and support one of the MIME types.
     */
    private void makeAvailableViewList(String[] mimeTypes, String packageName) {
        List<View> selectableCategoriesView = getSelectableCategoriesView();

        selectableCategoriesView.clear();

        if (mimeTypes == null) {
            selectableCategoriesView.addAll(getAllCategoriesView());
        } else {
            List<View> views = getAllCategoriesView();
            for (View view : views) {
                BaseCategoryView v = (BaseCategoryView) view;
                if (packageName != null) {
                    if (!packageName.equals(v.getCategoryInfo().getPackageName())) {
                        continue;
                    }
                }
                if (!v.supportMimeType(mimeTypes))
                    continue;
                selectableCategoriesView.add(v);
            }
        }

        // When exactly one category qualifies, it is scrolled up under the heading. For example, a
        // screen Y of 900 with a heading of 120 scrolls by 780 after 100 ms, and the on-screen
        // refresh follows 200 ms later.
        if (selectableCategoriesView.size() == 1) {
            View view = selectableCategoriesView.get(0);
            int categoryHeadingHeight = getResources().getInteger(R.integer.search_list_heading_height);
            int[] location = new int[2];
            final int dstYPos;

            view.getLocationOnScreen(location);
            dstYPos = location[1] - categoryHeadingHeight;
             mScrollView.postDelayed(new Runnable() {
                 public void run() {
                    mScrollView.smoothScrollBy(0, dstYPos);
                    Message msg = mCategoryUpdateHandler.obtainMessage(303);
                    mCategoryUpdateHandler.sendMessageDelayed(msg, 200);
                 }
             }, 100);
        }
    }

    /**
     * Selectable categories get mode 152 with the given check state, and all others get 153.
     */
    private void makeSelectionMode(boolean allChecked, ICategoryItemStateListener listener) {
        List<View> views = getAllCategoriesView();

        mItemStateListener = listener;
        for (View view : views) {
            BaseCategoryView v = (BaseCategoryView) view;
            if (getSelectableCategoriesView().contains(v)) {
                v.setViewMode(152, allChecked);
            } else {
                v.setViewMode(153, false);
            }
        }
    }

    /**
     * Disabled selectable categories are skipped, so their checked items do not count.
     */
    private int getSelectedItemCount() {
        List<View> views = getSelectableCategoriesView();
        int total = 0;

        for (View view : views) {
            BaseCategoryView v = (BaseCategoryView) view;
            if (!v.isEnabled())
                continue;
            total += v.getSelectedItemCount();
        }
        return total;
    }

    /**
     * Gathering runs on an AsyncTask and the callback is called later; a null callback starts
     * nothing.
     */
    public void getSelectedItems(ItemSelectionCallback callback) {

        if (callback != null) {
        	SelectionAsyncTask selectionTask = new SelectionAsyncTask(callback);
            selectionTask.execute(null, null, null);
        }
    }

    /**
     * onPreExecute reads the category views on the main thread, and onPostExecute delivers the
     * map on the main thread. The map keeps the order of the selectable list and is empty when
     * nothing is selected.
     */
    private class SelectionAsyncTask extends AsyncTask<Void, Object, Object> {

    	public ItemSelectionCallback mCallback = null;

        public SelectionAsyncTask(ItemSelectionCallback callback) {
        	this.mCallback = callback;
		}

		@Override
        protected void onPreExecute() {
            mItemsMap = collectSelectedItems();
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            return mItemsMap;
        }

        private Object mItemsMap = null;

        private Object collectSelectedItems() {

			LinkedHashMap<SuggestionCategoryInfo, List<SuggestionItemInfo>> itemsMap = null;
            List<View> views = getSelectableCategoriesView();

            if (views != null) {
                itemsMap = new LinkedHashMap<SuggestionCategoryInfo, List<SuggestionItemInfo>>();

                for (View view : views) {
                    BaseCategoryView v = (BaseCategoryView) view;
                    List<SuggestionItemInfo> items = v.getSelectedItems();

                    if (items != null && items.size() > 0) {
                    	itemsMap.put(v.getCategoryInfo(), items);
                    }
                }
            }

            return itemsMap;
        }

        @Override
        protected void onPostExecute(Object maps) {
        	if (mCallback != null) {

        		mCallback.onRetrieveSelectedItems(maps);
			}
        	super.onPostExecute(maps);
        }

    }

    /**
     * Builds and adds a view for one result category. With user tags selected, a tag-searchable
     * category is filtered first and added as GONE if nothing is left, so completedSearch counts
     * only visible categories. Its tags are merged either way. A null view from the factory is
     * dropped.
     */
    private void addCategoryView(Object object) {
    	if (object instanceof SuggestionCategoryInfo) {
    		SuggestionCategoryInfo category = (SuggestionCategoryInfo) object;
            if (category.getItems() == null || category.getItems().isEmpty()) {
                return;
            }

            if ("query_from_tag_cloud".equals(getResponseFrom())) {
                hideKeypad();
            }

            // TagCloud
            List<String> selectedUserTags = getSelectedUserTags();

            int visibility = View.VISIBLE;
            // make filters
            if (category.supportTagSearch()) {

                if (selectedUserTags != null && !selectedUserTags.isEmpty()) {
                    category.setTagFilters(selectedUserTags);
                    category.updateFilteredItems();
                    visibility = (category.getItems().size() > 0) ? View.VISIBLE : View.GONE;
                }

                // checking search result's tags
                accumulateSearchedResultTags(category.getAllTags());
            }

            BaseCategoryView view = CategoryViewFactory.get(mContext, category);
            if (view != null) {
                view.setViewStateListener(this);
                view.setVisibility(visibility);
                // New views take the zoomed-in pinch mode when it is active; the default needs no
                // call.
                if (mPinchMode == 154)
                    view.setViewMode(mPinchMode, false);
                addCategoryViewToMainList(view);
            }
    	}
    }

    /**
     * Finds the first child category with the same package name as the reloaded category and
     * replaces its items. The padding view fails the instanceof test and is passed over, and
     * nothing is added when no category matches.
     */
    private void refreshCategoryData(Object obj) {

        if (getQueryInfo() != null) {
            if (obj instanceof SuggestionCategoryInfo) {

                SuggestionCategoryInfo category = (SuggestionCategoryInfo) obj;

                if (category != null) {
                    int count = mCategoriesListView.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = mCategoriesListView.getChildAt(i);
                        String tagKey = null;
                        if (view instanceof BaseCategoryView) {
                            BaseCategoryView v = (BaseCategoryView) view;
                            tagKey = v.getCategoryInfo().getPackageName();
                        }

                        if (tagKey != null && tagKey.equals(category.getPackageName())) {
                            BaseCategoryView baseView = (BaseCategoryView) view;
                            baseView.replaceData(category.getItems());
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges the tags of every tag-searchable category into the tag map and pushes the result to
     * the cloud; with no categories nothing happens.
     */
    private void refreshCategoryTagInfo() {

        List<View> views = getAllCategoriesView();

        if (views != null && !views.isEmpty()) {

            clearTagDatasForSearchResults();

            for (View v : views) {
                BaseCategoryView baseView = (BaseCategoryView) v;
                SuggestionCategoryInfo category = baseView.getCategoryInfo();
                if (category.supportTagSearch()) {
                    accumulateSearchedResultTags(category.getAllTags());
                }
            }

            setTagDatasForSearchResults();
        }
    }

    private void setQueryText(String s, boolean submit) {
        mCustomSearchView.setQuery(s, false, submit);
    }

    /**
     * An empty query posts a clear to the front of the queue instead. Otherwise the searching flag
     * and progress are set before the listener is called with a clone of either the given Bundle
     * or the current query.
     */
    private void startSearch(Bundle q) {

        Log.secD(TAG, "startSearch");

        if (isQueryEmpty()) {
            mHandler.sendMessageAtFrontOfQueue(mHandler
                    .obtainMessage(3));
        } else {

            setSearching(true);
            showSearchingProgress();
            if (mSearchActionListener != null) {

                Bundle bundle = q != null ? q : getQueryInfo();

                // Cloning means later edits to mCurrentQuery do not reach the listener's copy, and
                // the listener's changes do not reach the live query.
                bundle = (Bundle) bundle.clone();

                mSearchActionListener.onStartQuery(bundle);
            }
        }
    }

    /**
     * Queued responses are dropped first, so no stale result is added after the cleanup that
     * follows.
     */
    private void cancelSearch(boolean hideProgress) {
        Log.secD(TAG, "cancelSearch");

        removeAllReceivedResults();

        if (hideProgress) {
            hideSearchingProgress();
        }

        if (mSearchActionListener != null) {
            mSearchActionListener.onCancelQuery();
        }

        setSearching(false);
    }

    private void removeAllReceivedResults() {
        // remove all queued search response messages.
        mHandler.removeMessages(0);
        mHandler.removeMessages(7);
        mHandler.removeMessages(8);
    }

    /**
     * Cancels a running search, resets the helper text, empties the tag map, hides the task
     * suggestion, folds the list only on a full clear, then removes every category view.
     */
    private void cleanUpSearchResult(boolean cancelSearch) {
        if (isSearching()) {
            cancelSearch(cancelSearch);
        }

        updateQueryHelperText(R.string.search_helper_text);

        clearTagDatasForSearchResults();

        hideTaskSuggestion();

        if (cancelSearch) {
            foldSearchList(true);
        }

        removeAllCategoriesView();
    }

    private void cleanUpAllTags() {

        mTagCloudView.clearAll();
        clearQueryInfoTags();
        clearQueryInfoTargets();
        clearQueryInfoTimeSpan();
        clearQueryInfoSearchFilters();
        clearSelectedUserTagBuffer();
    }

    private void cleanUpEditText() {
        setQueryText(null, true);
        clearQueryInfoKey();
    }

    /**
     * Copies the current query, limits its targets to a single provider and marks it as a reload.
     * responseSearchResult sends responses carrying that origin to code 7, which updates existing
     * views.
     */
    private Bundle prepareDataForUpdating() {

        Bundle newCurrentQuery = null;

        if (getQueryInfo() != null && !getQueryInfo().isEmpty()) {
            newCurrentQuery = (Bundle) getQueryInfo().clone();
            ArrayList<String> list = new ArrayList<String>();
            list.add("com.sec.providers.settingsearch");
            newCurrentQuery.putString("extra_query_from", "query_from_reload");
            newCurrentQuery.putStringArrayList("extra_targets", list);
        } else {
            Log.secE(TAG, "query has null value. hence, this request will be ignored");
        }

        return newCurrentQuery;
    }

    /**
     * Visible categories are counted once the search ends. For example, three results of which two
     * were hidden by tag filters give 1, so a task suggestion is shown but the list stays; 0 also
     * shows the no-result text and folds the list.
     */
    private void completedSearch() {
        setSearching(false);
        hideSearchingProgress();

        // check empty set

        int validCat = 0;

        int size = mCategoriesStoringList.size();

        for (int i = 0; i < size; i++) {
            View view = mCategoriesStoringList.get(i);
            if (view.getVisibility() == View.VISIBLE) {
                validCat++;
            }
        }

        if (validCat <= 1) {

            showTaskSuggestion();

            if (validCat == 0) {

                updateQueryHelperText(R.string.search_no_result);

                foldSearchList(true);
            }
        }

        setTagDatasForSearchResults();
    }

    /**
     * Copies the merged tags, marks those in the selection buffer, sorts them with
     * TagData.tagComparator and passes them to the tag cloud.
     */
    private void setTagDatasForSearchResults() {

        ArrayList<TagData> tags = new ArrayList<TagData>();
        tags.addAll(mSearchResultTagMap.values());

        updateUserTagSelection(tags);

        Collections.sort(tags, TagData.tagComparator);

        mTagCloudView.updateUserTagDatas(tags);
    }

    private void clearTagDatasForSearchResults() {

        mSearchResultTagMap.clear();
    }

    /**
     * Each result tag is marked selected when any buffered tag has the same text, and unselected
     * otherwise. The TagData objects are changed in place and the same list is returned.
     */
    private ArrayList<TagData> updateUserTagSelection(ArrayList<TagData> searchedResultTags) {

        for (TagData resultTagData : searchedResultTags) {

            boolean isContainedAtTagBuffer = false;

            for (TagData tagData : getSelectedUserTagBuffer()) {
                if (resultTagData.getTextTagData().equals(tagData.getTextTagData())) {
                    resultTagData.setSelected(true);
                    isContainedAtTagBuffer = true;
                }
            }

            if (!isContainedAtTagBuffer) {
                resultTagData.setSelected(false);
            }
        }

        return searchedResultTags;
    }

    /**
     * When a key is already stored, the incoming TagData takes the stored count added to its own
     * and then replaces the stored entry. For example, stored 3 and incoming 2 leave the incoming
     * object in the map with 5.
     */
    private void accumulateSearchedResultTags(HashMap<String, TagData> tags) {

        if (tags == null || tags.isEmpty()) {
            return;
        }

        for (String key : tags.keySet()) {
            TagData tagData = tags.get(key);
            if (mSearchResultTagMap.containsKey(key)) {
                TagData temp = mSearchResultTagMap.get(key);
                tagData.addTagCount(temp.getTagCount());
            }
            mSearchResultTagMap.put(key, tagData);
        }
    }

    /**
     * removeAllViewsInLayout also removes the padding view, which is added again the next time the
     * list expands. The pinch mode resets, and reporting idle releases the DVFSHelper locks.
     */
    private void removeAllCategoriesView() {
        mCategoriesListView.removeAllViewsInLayout();
        mCategoriesStoringList.clear();
        cancelSearchControlAreaExpireTimer();
        mCustomSearchView.setViewMode(0);
        mPinchMode = 155; // reset the pinch mode to default

        reportScrollState(SCROLL_VIEW_STATE_IDLE);
    }

    /**
     * Acts only in composite mode 0; showing resets the search view to mode 0, and hiding closes
     * the keypad first.
     */
    public void setVisibleCustomSearchView(boolean visibility, boolean keypad) {

        if (mSearchListCompositeMode == 0) {
            if (visibility) {
                mCustomSearchView.setVisibility(View.VISIBLE);
                mCustomSearchView.setViewMode(0);

                if (keypad) {
                    showKeypad();
                }
            } else {
                hideKeypad();
                mCustomSearchView.setVisibility(View.GONE);
            }
        }

    }

    public boolean getVisibleCustomSearchView() {
        return mCustomSearchView != null && (mCustomSearchView.getVisibility() == View.VISIBLE);
    }

    /**
     * Looks up a task related to the current key and shows it, or hides the suggestion when there
     * is none. Without a key the suggestion's visibility is left as it was.
     */
    private void showTaskSuggestion() {

        if (mSuggestionLayout != null && mCurrentQuery != null) {
            String query = mCurrentQuery.getString("extra_query_key");
            if (query != null) {

                SuggestionTaskInfo taskInfo = Utils.getRelatedTask(query);

                if (taskInfo != null) {
                    mSuggestionLayout.setTypeAndData(taskInfo.getType(), taskInfo.getData());
                    mSuggestionLayout.setVisibility(View.VISIBLE);
                } else {
                    mSuggestionLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void hideTaskSuggestion() {
        if (mSuggestionLayout != null) {
            mSuggestionLayout.setVisibility(View.GONE);
        }
    }

    private boolean isShowingTaskSuggestion() {
        return mSuggestionLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Only padding that is the first child is resized, and only by changing its parameters in
     * place. The long height is used when expanding while a task suggestion is visible.
     */
    private void adjustTopMargin(boolean show) {
        if (mCategoriesListView.getChildCount() > 0) {
            View top = mCategoriesListView.getChildAt(0);

            if (top == mTopPaddingView) {
                LinearLayout.LayoutParams param = (LayoutParams) top.getLayoutParams();

                if (param != null) {

                    if (show && isShowingTaskSuggestion()) {
                        param.height = getResources().getDimensionPixelSize(R.dimen.search_list_heading_space_long);
                    } else {
                        param.height = getResources().getDimensionPixelSize(R.dimen.search_list_heading_space);
                    }
                }
            }
        }
    }

    public void setSearchActionListener(ISearchActionListener l) {
        mSearchActionListener = l;
    }

    public void setGenericActionListener(IGenericActionListener l) {
        mGenericActionListener = l;
    }

    /**
     * Only the key, time span, targets and tags count. A query holding just search filters or an
     * origin is treated as empty.
     */
    private boolean isQueryEmpty() {

        boolean queryEmpty = true;
        // check query is empty.
        if (mCurrentQuery != null) {
            if (mCurrentQuery.containsKey("extra_query_key")
                    || mCurrentQuery.containsKey("extra_time_span")
                    || mCurrentQuery.containsKey("extra_targets")
                    || mCurrentQuery.containsKey("extra_tags")) {
                queryEmpty = false;
            } else
                queryEmpty = true;
        } else {

            queryEmpty = true;
        }

        return queryEmpty;
    }

    private Bundle getQueryInfo() {
        return mCurrentQuery;
    }

    private void setQueryInfo(String key) {
        setQueryInfo(key, "query_from_user");
    }

    /**
     * A null or empty key removes the key entry, and the origin is overwritten on every call.
     */
    private void setQueryInfo(String key, String from) {
        if (key != null && !key.isEmpty()) {
            mCurrentQuery.putString("extra_query_key", key);
        } else {
            mCurrentQuery.remove("extra_query_key");
        }

        mCurrentQuery.putString("extra_query_from", from);
    }

    private void setQueryInfoTags(ArrayList<String> tags) {
        if (mCurrentQuery.containsKey("extra_tags")) {
            mCurrentQuery.remove("extra_tags");
        }

        mCurrentQuery.putStringArrayList("extra_tags", tags);
    }

    private void setQueryInfoTargets(ArrayList<String> targets) {
        if (mCurrentQuery.containsKey("extra_targets")) {
            mCurrentQuery.remove("extra_targets");
        }

        mCurrentQuery.putStringArrayList("extra_targets", targets);
    }

    private void setQueryInfoTimeSpan(String timespan) {
        if (mCurrentQuery.containsKey("extra_time_span")) {
            mCurrentQuery.remove("extra_time_span");
        }

        mCurrentQuery.putString("extra_time_span", timespan);
    }

    private void setQueryInfoSearchFilters(Bundle filters) {
        if (mCurrentQuery.containsKey("extra_search_filters")) {
            mCurrentQuery.remove("extra_search_filters");
        }

        mCurrentQuery.putBundle("extra_search_filters", filters);
    }

    private void setQueryInfoFrom(String from) {
        mCurrentQuery.putString("extra_query_from", from);
    }

    private void clearQueryInfo() {
        mCurrentQuery.clear();
    }

    private void clearOueryInfoExtras() {
        clearQueryInfoTags();
        clearQueryInfoTargets();
        clearQueryInfoTimeSpan();
        clearQueryInfoSearchFilters();
    }

    private void clearQueryInfoKey() {
        if (mCurrentQuery.containsKey("extra_query_key")) {
            mCurrentQuery.remove("extra_query_key");
        }
    }

    private void clearQueryInfoTags() {
        if (mCurrentQuery.containsKey("extra_tags")) {
            mCurrentQuery.remove("extra_tags");
        }
    }

    private void clearQueryInfoTargets() {
        if (mCurrentQuery.containsKey("extra_targets")) {
            mCurrentQuery.remove("extra_targets");
        }
    }

    private void clearQueryInfoTimeSpan() {
        if (mCurrentQuery.containsKey("extra_time_span")) {
            mCurrentQuery.remove("extra_time_span");
        }
    }

    private void clearQueryInfoSearchFilters() {
        if (mCurrentQuery.containsKey("extra_search_filters")) {
            mCurrentQuery.remove("extra_search_filters");
        }
    }

    private String getResponseFrom() {
        return mResponseFrom;
    }

    private void setResponseFrom(String from) {
        mResponseFrom = from;
    }

    // public methods
    public void requestCleanupByKey() {
        mHandler.obtainMessage(4).sendToTarget();
    }

    public void requestSearchByVoiceRecognition(String queryKey) {
        mHandler.obtainMessage(5, queryKey).sendToTarget();
    }

    /**
     * The origin is stored at once but read later on the handler thread. Reload responses go to
     * code 7, and all others to code 0.
     */
    public void responseSearchResult(Object object, String from) {

        setResponseFrom(from);

        if (from != null && from.equals("query_from_reload")) {
            mHandler.obtainMessage(7, object).sendToTarget();
        } else {
            mHandler.obtainMessage(0, object).sendToTarget();
        }
    }

    public void responseSearchCompleted() {
        mHandler.obtainMessage(1).sendToTarget();
    }

    public void responseSearchTagRetrieved() {
        mHandler.obtainMessage(8).sendToTarget();
    }

    public void requestReloadData() {
        mHandler.obtainMessage(6).sendToTarget();
    }

    /**
     * Posts code 2 with the live query Bundle; startSearch clones it before it leaves this class.
     */
    public void requestRequery() {

        setTagCloudDataToQuery(null, false);

        mHandler.obtainMessage(2, getQueryInfo()).sendToTarget();
    }

    /**
     * Refreshes the tag cloud's data for the given type and optionally runs the current query
     * again.
     */
    public void requestUpdateTagItem(int cloudType, boolean bRequery) {
        mTagCloudView.updateTagDatas(cloudType);

        if (bRequery) {
            requestRequery();
        }
    }

    public void hideKeypad() {
        mCustomSearchView.hideKeypad();
    }

    public void showKeypad() {
        mCustomSearchView.showKeypad();
    }

    /**
     * Handles a downward drag on the expanded list. It starts only near the top. Past 30 px the
     * padding is removed and the frame follows at half speed, so a 200 px drag gives a 100 px
     * margin. Releasing beyond 300 px raises the list to head-up, and anything less expands it
     * again.
     */
    private void actionMoveFlickDown(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mIsPosibleToTopFlicking) {
                    Log.secD(TAG, "Filcking action possible");
                    mIsInTopFlickingTouch = true;
                    mtouchStartPointY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsInTopFlickingTouch) {
                    float deltaY = ev.getRawY() - mtouchStartPointY;
                    if (deltaY > 30) {
                        if (mTopPaddingView != null) {
                            Log.secD(TAG, "Filcking action started");
                            removeTopPaddingView();
                            mSearchListAnimationController.setScrollviewScrollable(false);
                        }
                        mSearchListAnimationController.setScrollViewTopMargin((int) (deltaY / 2));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsInTopFlickingTouch) {
                    Log.secD(TAG, "Filcking action ended");
                    if ((ev.getRawY() - mtouchStartPointY) > 300) {
                        headupSearchList();
                        cancelSearchControlAreaExpireTimer();
                    } else {
                        expandSearchList(true);
                        mSearchListAnimationController.setScrollviewScrollable(true);
                    }
                    mIsInTopFlickingTouch = false;
                }
                break;
            default:
                // Any other action, such as a cancel, ends the flick by expanding the list again.
                Log.secD(TAG, "Filcking action invalidate with action " + ev.getAction());
                if (mIsInTopFlickingTouch) {
                    expandSearchList(true);
                    mSearchListAnimationController.setScrollviewScrollable(true);
                    mIsInTopFlickingTouch = false;
                }
                break;
        }

    }

    /**
     * Handles an upward drag on the head-up list. A touch below the frame's top is tracked, and
     * the down event is also fed to the scroll view with scrolling briefly enabled. Upward moves
     * set the margin to start plus half the drag: frame Y 600 with a 200 px drag gives 500, while
     * 1300 px would go below 0 and is clamped to 0.
     */
    private void actionMoveFlickUp(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getY() > mScrollViewFrame.getY()) {
                    mIsInTopFlickingTouch = true;
                    mtouchStartPointY = ev.getRawY();
                    mtouchStartFrameY = mScrollViewFrame.getY();
                    mSearchListAnimationController.setScrollviewScrollable(true);
                    mScrollView.onTouchEvent(ev);
                    mSearchListAnimationController.setScrollviewScrollable(false);
                    Log.secD(TAG, "Filcking up action started");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsInTopFlickingTouch) {
                    float deltaY = ev.getRawY() - mtouchStartPointY;
                    if ((mtouchStartFrameY + (deltaY / 2)) > 0) {
                        if (deltaY < 0) {
                            mSearchListAnimationController.setScrollViewTopMargin((int) ((deltaY / 2) + mtouchStartFrameY));
                        } else {
                            // Downward moves are handed to the scroll view but the scroll is
                            // pinned at 0, so the list does not scroll while raised.
                            if (mScrollView.getScrollY() <= 0) {
                                mSearchListAnimationController.setScrollviewScrollable(true);
                                mScrollView.onTouchEvent(ev);
                                mScrollView.setScrollY(0);
                                mSearchListAnimationController.setScrollviewScrollable(false);
                            }
                        }
                    } else {
                        mSearchListAnimationController.setScrollViewTopMargin(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsInTopFlickingTouch) {
                    Log.secD(TAG, "Filcking up action ended");
                    // Ending at or above the start point expands the list; ending lower puts the
                    // frame back at its starting Y.
                    if (ev.getRawY() <= mtouchStartPointY) {
                        expandSearchList(true);
                        mSearchListAnimationController.setScrollviewScrollable(true);
                    } else {
                        mSearchListAnimationController.setScrollViewTopMargin((int) mtouchStartFrameY);
                    }
                    mIsInTopFlickingTouch = false;
                }
                break;
            default:
                Log.secD(TAG, "Filcking up action invalidate with action " + ev.getAction());
                if (mIsInTopFlickingTouch) {
                    mSearchListAnimationController.setScrollViewTopMargin((int) mtouchStartFrameY);
                    mSearchListAnimationController.setScrollviewScrollable(true);
                    mIsInTopFlickingTouch = false;
                }

                break;
        }

    }

    /**
     * Multi-touch ends any flick by expanding. In separated mode the keypad may be hidden and
     * scrolling enabled, and false is returned. In single-pane mode the touch is routed by list
     * state and true is returned, including for a folded list, which has no handling.
     */
    public boolean onMandateTouch(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            if (mIsInTopFlickingTouch) {
                expandSearchList(true);
                mIsInTopFlickingTouch = false;
            }
        } else {
            if (mUIModeIsSeperated) {
                hideSIPWithTagTouched(ev.getX(), ev.getY());
                // if it was launched at seperated mode, headup/fold list will not happen.
                mSearchListAnimationController.setScrollviewScrollable(true);
            } else {
                if (isSearchListExpand()) {
                    actionMoveFlickDown(ev);
                } else if (isSearchListHeadUp()) {

                    // A head-up list that has already been scrolled expands and takes the touch as
                    // a normal scroll instead of a flick.
                    if (mScrollView.getScrollY() > 0) {
                        expandSearchList(true);
                        mSearchListAnimationController.setScrollviewScrollable(true);
                        mScrollView.onTouchEvent(ev);
                    } else {
                        actionMoveFlickUp(ev);
                    }
                }
                return true;
            } // if seperated UI
        }

        return false;
    }

    @Override
    public void onChangeSelectedCount(int selected, String packageName) {
        // A pending on-screen refresh is dropped when the selection changes.
        if (mCategoryUpdateHandler.hasMessages(303)) {
            mCategoryUpdateHandler.removeMessages(303);
        }

        // In mode 1, once a category has a selection, every selectable category of another package
        // is switched to mode 153. When the count returns to 0, all of them are set back to 152.
        if (mItemSelectionMode == 1) {

            List<View> views = getSelectableCategoriesView();

            for (View view : views) {

                BaseCategoryView v = (BaseCategoryView) view;

                if (selected == 0) {
                    v.setViewMode(152, false);
                } else if (!v.getCategoryInfo().getPackageName().equals(packageName)) {
                    v.setViewMode(153, false);
                }
            }
        }

        if (mItemStateListener != null) {
            mItemStateListener.onChangeSelection(getSelectedItemCount());
        }

    }

    /**
     * Only when the scroll view sits at the configured visible Y is the opened category scrolled
     * under the heading. For example, a category at screen Y 1000 in a window offset by 100 gives
     * 900, and with a heading of 120 the list scrolls by 780 after 100 ms.
     */
    @Override
    public void onChangeExpandMode(View category, boolean show) {

        // check moveup position
        if (category != null && show && mScrollView != null) {

            int categoryHeadingHeight = getResources().getInteger(R.integer.search_list_heading_height);
            int searcListVisibleHeight = getResources().getInteger(R.integer.search_list_view_visible_height);

            int[] location = new int[2];

            mScrollView.getLocationOnScreen(location);

            if (location[1] == searcListVisibleHeight) {
                Window window = Utils.getAppMainWindow();
                category.getLocationOnScreen(location);

                WindowManager.LayoutParams lp = window.getAttributes();

                int addPoint = lp.y;
                int y = location[1] - addPoint;
                if (y > categoryHeadingHeight) {

                    final int dstYPos = y - categoryHeadingHeight;
                    mScrollView.postDelayed(new Runnable() {
                        public void run() {
                            mScrollView.smoothScrollBy(0, dstYPos);
                        }
                    }, 100);
                }
            }
        }
    }

    @Override
    public void onChangeItemDragDropState(boolean start) {
        if (start) {
            if (mGenericActionListener != null) {
                mGenericActionListener.onRequestWindowMoveToBack();
            }
        }
    }

    /**
     * mode is applied as a vertical pixel shift. Categories before the changed one are refreshed
     * with false if their shifted top or bottom lands on screen, and categories after it with true
     * if their shifted top stays above the screen bottom. A view not in the list gives index -1,
     * so every category is treated as coming after it.
     */
    @Override
    public void onChangedCategoryState(View category, int mode) {
        int viewCnt = mCategoriesStoringList.size();
        int categoryIndex = mCategoriesStoringList.indexOf(category);
        int[] location = new int[2];

        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        for (int i = 0; i < viewCnt; i++) {

            BaseCategoryView categoryView = (BaseCategoryView) mCategoriesStoringList.get(i);
            if (categoryView.getCategoryExpandedMode() == 2)
                continue;
            categoryView.getLocationOnScreen(location);
            int categoryBottom = categoryView.getBottom() - mScrollView.getScrollY();
            if (i < categoryIndex) {
                // check before center view
                if ((location[1] + mode) >= 0 && (location[1] + mode) <= size.y
                        || (categoryBottom + mode) > 0 && (categoryBottom + mode) <= size.y) {
                    categoryView.refreshCategoryAfterCollapse(false);
                }
            } else if (i > categoryIndex) {
                // check after center view
                if ((location[1] - mode) < size.y) {
                    categoryView.refreshCategoryAfterCollapse(true);
                }
            }
        }
    }

    public boolean isSearchListHeadUp() {
        return mSearchListAnimationController.isSearchListHeadUp();
    }

    public boolean isSearchListExpand() {
        return mSearchListAnimationController.isSearchListExpanded();
    }

    /**
     * Sets the pinch mode on every stored category; new categories pick it up in addCategoryView.
     */
    private void setCategoryViewMode(boolean bZoomIn) {
        int viewCnt = mCategoriesStoringList.size();
        if (bZoomIn)
            mPinchMode = 154;
        else
            mPinchMode = 155;
        for (int index = 0; index < viewCnt; index++) {
            BaseCategoryView categoryView = (BaseCategoryView) mCategoriesStoringList.get(index);
            categoryView.setViewMode(mPinchMode, false);
        }
    }

    /**
     * Updates every category for the rotation. The focused category's centre item is worked out
     * before its update. On resume, the category just before the focused one rebuilds its visible
     * range, and the centre item is focused unless the list is raised.
     */
    private void rotateCategoryView(boolean resume, int focusTaskId, int firstItemIndex) {
        int viewCnt = mCategoriesStoringList.size();

        for (int index = 0; index < viewCnt; index++) {
            BaseCategoryView categoryView = (BaseCategoryView) mCategoriesStoringList.get(index);

            int centerIndex = 0;

            if (focusTaskId == index)
                centerIndex = categoryView.getCenterItemIndex(firstItemIndex);

            categoryView.updateCategoryWhenRotate(resume);

            if ((index == focusTaskId - 1) && resume
                    && categoryView.getCategoryExpandedMode() != 2) {
                categoryView.convertVisibleIndex();
                categoryView.refreshCurrentVisible();
            }

            if (categoryView.getCategoryViewMode() != 2) {
                if (focusTaskId == index) {
                    View focusView = categoryView.getItemViewInCategory(centerIndex);
                    if (focusView != null && !isSearchListHeadUp()) {
                        mScrollView.requestChildFocus(null, focusView);
                    }
                }
            }

        }
    }

    public boolean isShowingKeypad() {
        return mCustomSearchView.isShowingKeypad();
    }

    // implementation
    @Override
    public void onWritingBuddyMode(String mode) {
        if (mode != null) {
            if ("OPENED".equals(mode)) {
                showSymbolHelp(true);
            } else if ("CLOSED".equals(mode)) {
                showSymbolHelp(false);
            }
        }
    }

    @Override
    public void onWritingBuddyCategoryUpdate(boolean bFreeStroke) {
    }

    /**
     * Follows the same path as a tag cloud tap. A non-empty symbol becomes the query key, and an
     * empty one leaves any existing key in place, so a search can still run on it.
     */
    @Override
    public void onWritingBuddySymbolQuery(String symbolText) {

        boolean existSelected = false;

        setTagCloudDataToQuery(null, false);

        if (symbolText != null && symbolText.length() > 0) {
            setQueryInfo(symbolText);
            existSelected = true;
        }

        if (mSearchListAnimationController.isSearchListHeadUp() || (mUIModeIsSeperated && mSearchListAnimationController.isSearchListExpanded())) {
            foldSearchList(true);
        }

        if (existSelected) {
            mHandler.obtainMessage(2, null).sendToTarget();
        } else if (isQueryEmpty()) {
            mHandler.sendMessageAtFrontOfQueue(mHandler
                    .obtainMessage(3));
        } else {

            mHandler.obtainMessage(2, null).sendToTarget();
        }

    }

    /**
     * Help is shown only while no search runs and the list is folded, and it hides the tag cloud
     * while visible. Any other request, including a request to show in another state, hides the
     * help and shows the cloud again.
     */
    private void showSymbolHelp(boolean bShow) {
        if (bShow && !isSearching() && mSearchListAnimationController.isSearchListFolded()) {

            if (mTagCloudView != null) {
                mTagCloudView.setVisibility(View.INVISIBLE);
            }
            mSymbolHelpView.setVisibility(View.VISIBLE);
            mShownWritingBuddy = true;
        } else {
            if (mTagCloudView != null) {
                mTagCloudView.setVisibility(View.VISIBLE);
            }
            mSymbolHelpView.setVisibility(View.GONE);
            mShownWritingBuddy = false;
        }
    }

    /**
     * True only when no search is running and the query has no key, time span, targets or tags.
     */
    public boolean isAvailableTagUpdate() {
        boolean bResult = false;

        if (!isSearching() && isQueryEmpty()) {
            bResult = true;
        }

        return bResult;
    }

    public boolean isWritingBuddyShown() {
        return mCustomSearchView.isWritingBuddyShown();
    }

    /**
     * Debounced like scrolling: a burst of calls refreshes on-screen categories once, 300 ms after
     * the last call.
     */
    public void requestUpdateByKeypad() {
        if (mCategoryUpdateHandler.hasMessages(302)) {
            mCategoryUpdateHandler.removeMessages(302);
        }
        Message msg = mCategoryUpdateHandler.obtainMessage(302);
        mCategoryUpdateHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Created as a field initializer, so it already exists when init's listeners use it. Code 301
     * restores focus after rotation; 302 and 303 both refresh which categories keep their items
     * loaded.
     */
    Handler mCategoryUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 301: {
                    rotateCategoryView(true, msg.arg1, msg.arg2);
                }
                    break;
                case 302: {
                    updateCurrentScreen();
                }
                    break;
                case 303: {
                    updateCurrentScreen();
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Categories found on screen reload their visible items, and all others release theirs.
     */
    private void updateCurrentScreen() {
        int viewCnt = mCategoriesStoringList.size();

        for (int index = 0; index < viewCnt; index++) {
            BaseCategoryView categoryView = (BaseCategoryView) mCategoriesStoringList.get(index);
            if (Utils.findCurIndexInScreen(mContext, categoryView)) {
                categoryView.refreshViewInScreen();
            } else {
                categoryView.releaseAllItem();
            }
        }
    }

    /**
     * Acts only on a state change and first releases any locks still held. Going from idle to busy
     * takes both locks, while going back to idle leaves them released. For example, IDLE then
     * CHILD_ADDED acquires, a second CHILD_ADDED is ignored, and IDLE releases.
     */
    private void reportScrollState(int newState) {

        if (newState != mLastScrollViewState) {

            if (mDVFSLockAcquired) {
                mDVFSHelper.release();
                if (null != mDVFSHelperCore) {
                    mDVFSHelperCore.release();
                }
                mDVFSLockAcquired = false;
            }
            if (mDVFSHelper != null) {
                if (newState != SCROLL_VIEW_STATE_IDLE
                        && mLastScrollViewState == SCROLL_VIEW_STATE_IDLE) {
                    mDVFSHelper.acquire();
                    if (null != mDVFSHelperCore) {
                            mDVFSHelperCore.acquire();
                    }
                    mDVFSLockAcquired = true;
                    if (Utils.isLoggable()) {
                        Log.secI("Scroll", "DVFS enable");
                    }
                }
                if (newState == SCROLL_VIEW_STATE_IDLE
                        && mLastScrollViewState != SCROLL_VIEW_STATE_IDLE) {
                    if (mDVFSLockAcquired) {
                        mDVFSHelper.release();
                        if (null != mDVFSHelperCore) {
                            mDVFSHelperCore.release();
                        }
                        mDVFSLockAcquired = false;
                    }
                    if (Utils.isLoggable()) {
                        Log.secI("Scroll", "DVFS disable");
                    }
                }
            }

            mLastScrollViewState = newState;
        }
    }

    /**
     * Entering multi-window always forces the single-pane layout; leaving it restores the resource
     * setting before the layout is rebuilt.
     */
    public void setMultiWindowModeChanged(boolean isMultiWindowMode) {
        mIsMultiWindowMode = isMultiWindowMode;
        if(!mIsMultiWindowMode)
            mUIModeIsSeperated = getResources().getBoolean(R.bool.is_seperated_mode);
        else
            mUIModeIsSeperated = false;
        setUISeperatedMode(mUIModeIsSeperated);

    }

    /**
     * Hides the keypad for touches left of the tag cloud's right edge and below the search view's
     * bottom edge.
     */
    private void hideSIPWithTagTouched(float posX, float posY)
    {
        if (posX < mTagCloudView.getRight() && posY > mCustomSearchView.getBottom()) {
            hideKeypad();
        }
    }

    /**
     * Acts only when the tag cloud reports that its visibility changed. All tag selections are
     * dropped, a search or a clear is posted, and a horizontally scrolling cloud sets the head-up
     * stop from its line count: the second tag cloud height for 3 lines and the first for any
     * other count.
     */
    public void updateTagCloudVisibility(int cloudType)
    {
        if(mTagCloudView.updateTagCloudVisibility(cloudType))
        {   // launch search when tag cloud update.
            cleanUpAllTags();

            if (isQueryEmpty()) {
                mHandler.sendMessageAtFrontOfQueue(mHandler
                        .obtainMessage(3));
            } else {
                mHandler.obtainMessage(2, null).sendToTarget();
            }
            if (mTagCloudView.isHorizontalScrollMode())
            {
                switch (mTagCloudView.getTagCloudMaxLineCount())
                {
                    case 3:
                        mSearchListAnimationController.setHeadUpAnimPosition(mContext.getResources().getDimensionPixelSize(R.dimen.tag_cloud_height_in_normal2));
                        break;
                    default:
                        mSearchListAnimationController.setHeadUpAnimPosition(mContext.getResources().getDimensionPixelSize(R.dimen.tag_cloud_height_in_normal1));
                }
            }
        }
    }


    // The members that the activity's helpers call on this screen, mapped onto what it does.

    /**
     * A mode switch waits until no search is running.
     */
    public boolean isReady() {
        return !isSearching();
    }

    /**
     * 1 raises the list to head-up, 2 expands it, any other mode folds it.
     */
    public void switchMode(int mode, boolean animate) {
        switch (mode) {
            case 1:
                headupSearchList();
                break;
            case 2:
                expandSearchList(true);
                break;
            default:
                foldSearchList(animate);
                break;
        }
    }

    public void onWindowClosed() {
        hideKeypad();
        pause();
    }

    /**
     * The location tags are among the user tags (cloud type 4).
     */
    public void refreshLocation(boolean requery) {
        requestUpdateTagItem(4, requery);
    }

    /**
     * The list area grew by the action bar's height: the categories now on screen load their items.
     */
    public void onActionBarHidden() {
        requestUpdateByKeypad();
    }

    public void onActionBarHiddenByPager() {
        requestUpdateByKeypad();
    }

    // The other search back end's listener (ActivityCallbacks): a result, its completion (start)
    // and its tag retrieval (cancel).
    public void onQuery(Object result, SearchQuery query) {
        responseSearchResult(result, query.getQueryFrom());
    }

    public void onSearchStarted() {
        responseSearchCompleted();
    }

    public void onSearchCanceled() {
        responseSearchTagRetrieved();
    }
}
