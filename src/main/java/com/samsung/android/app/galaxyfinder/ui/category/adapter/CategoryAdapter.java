/*
 * Backs the search-result category lists. It tracks how many items show when shrunk (rows ×
 * columns) or expanded (growing by growthStep rows per expand() call), highlights query matches in
 * item text, and sends image loads only for positions inside the current visible range. Subclasses
 * inflate and bind each row in getView, call setPosition first, and then return through
 * super.getView, which adds long-click drag support and updates the holder position. Selection
 * mode shows checkboxes and reports toggles to selectionListener. Drag and drop only starts for
 * packages listed in a resource array, and only in multi-window mode.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.GalaxyFinderActivity;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class CategoryAdapter extends BaseAdapter {

    static String TAG = CategoryAdapter.class.getSimpleName();

    // View mode: default
    private static final int DEFAULT = 151;
    // View mode: selection
    private static final int SELECT = 152;

    /**
     * Label of the ClipData built in startDrag.
     */
    private final String clipLabel = "cropUri";

    // Display mode: shrunk
    private static final int SHRINK = 0;

    // Display mode: expanded
    private static final int EXPAND = 1;

    /**
     * logItemClick checks a view's string form for this text to pick one of two survey codes.
     */
    private final String mainGroupTag = "main_group";

    /**
     * Created from this adapter's context.
     */
    protected LayoutInflater inflater = null;

    protected final int maxVisible = 4;

    /**
     * Raw list; every element is cast to SuggestItem by getResultItem.
     */
    protected ArrayList items = null;

    protected Context context = null;
    protected String packageName = null;
    protected String query = null;

    /**
     * Either DEFAULT or SELECT; isSelectionMode tests for SELECT.
     */
    protected int viewMode = DEFAULT;
    /**
     * Either SHRINK or EXPAND; it picks which limit getCount applies.
     */
    protected int displayMode = 0;

    /**
     * Number of expand() calls since the last switch to SHRINK; it scales how much
     * computeVisibleCount adds.
     */
    private int expandCount = 0;
    private int rows = 1;
    private int columns = 1;
    /**
     * Rows added per expand() step, multiplied by rows in computeVisibleCount.
     */
    private int growthStep = 0;
    /**
     * Item limit in EXPAND mode, clamped to items.size() by updateVisibleCount.
     */
    public int visibleCount = 0;

    protected int previousViewMode = DEFAULT;

    /**
     * Inclusive bounds of the positions for which setPosition marks inRange, which gates image
     * loading.
     */
    protected int lastIndex;
    protected int rangeStart;
    protected int position = 0;
    protected int rangeEnd;

    public Paint paint = null;
    protected Resources resources = null;

    private ImageLoader imageLoader = null;

    protected boolean isTablet = false;
    /**
     * Set by setPosition for the row being bound; bindImageRequest reads it.
     */
    protected boolean inRange;

    /**
     * True when packageName matches a package in R.array.support_packages_dragndrop;
     * attachLongClick needs it.
     */
    boolean supportsDrag;

    protected View.OnDragListener dragListener = new DragListener(this);

    /**
     * Called on every toggle in selection mode with no null check, so it must be set before SELECT
     * mode is used.
     */
    public ItemActionListener selectionListener = null;

    public void setSelectionListener(ItemActionListener listener) {
        selectionListener = listener;
    }

    /**
     * Shared constructor setup. columns still holds its default of 1 here, so the first range is
     * 0..0 until setRangeEnd is called. Drag support comes from a case-insensitive match of
     * packageName against the resource array; null entries are skipped.
     */
    private void initialize(Context mContext, String packageName, String query, int childCount, ArrayList items){
        context = mContext;
        visibleCount = childCount;
        this.items = items;
        this.packageName = packageName;
        this.query = query;

        if (inflater == null){
            inflater = LayoutInflater.from(context);
        }

        rangeStart = 0;
        rangeEnd = columns - 1;

        resources = context.getResources();

        isTablet = resources.getBoolean(R.bool.is_tablet);

        imageLoader = new ImageLoader(this, context);

        String[] supportPackages = resources.getStringArray(R.array.support_packages_dragndrop);
        for (String pkg : supportPackages) {
            if (pkg != null && pkg.equalsIgnoreCase(this.packageName)) {
                this.supportsDrag = true;
            }
        }
    }

    public CategoryAdapter(Context mContext, String packageName, String query, int childCount, ArrayList items){
        initialize(mContext, packageName, query, childCount, items);
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override // android.widget.Adapter, android.widget.ExpandableListAdapter
    public int getCount() {
        // Example: rows 2, columns 3, 10 items gives 6 when shrunk; after expanding with
        // visibleCount 10 it gives 10.
        return displayMode == EXPAND ? Math.min(items.size(), visibleCount) : Math.min(getMaxPerPage(), items.size());
    }

    public SuggestItem getResultItem(int position) {
        return (SuggestItem) items.get(position);
    }

    @Override // android.widget.Adapter, android.widget.ExpandableListAdapter
    public Object getItem(int position) {
        return getResultItem(position);
    }

    @Override // android.widget.Adapter, android.widget.ExpandableListAdapter
    public long getItemId(int position) {
        return position;
    }

    private int getMaxPerPage() {
        return rows * columns;
    }

    /**
     * Clears focusability on the row itself, but only when the row contains a main_group child.
     */
    private void disableFocus(View view) {
        if (view != null) {
            View findViewById = view.findViewById(R.id.main_group);
            if (findViewById != null) {
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * Disabled rows are dimmed to 30% alpha. The main_group child gets the same enabled and
     * focusable state so it can't take clicks on its own.
     */
    private void setItemEnabled(View view, boolean enabled) {
        view.setAlpha(enabled ? 1.0f : 0.3f);
        view.setEnabled(enabled);
        view.setFocusable(enabled);
        View findViewById = view.findViewById(R.id.main_group);
        if (findViewById != null) {
            findViewById.setEnabled(enabled);
            findViewById.setFocusable(enabled);
        }
    }

    /**
     * The checkbox is shown and set to checked only in selection mode; otherwise it is hidden.
     * Disabled items get no checkbox and are greyed out in selection mode.
     */
    private void updateCheckBox(View view, int position, boolean checked) {
        View findViewById = view.findViewById(R.id.checkBox);
        if (getResultItem(position).isEnabled()) {
            if (findViewById != null) {
                if (!isSelectionMode()) {
                    findViewById.setVisibility(View.GONE);
                    return;
                }
                if (findViewById instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) findViewById;
                    checkBox.setChecked(checked);
                }
                findViewById.setVisibility(View.VISIBLE);
            }
        } else if (isSelectionMode()) {
            setItemEnabled(view, false);
        }
    }

    /**
     * The item's hidden flag holds the checked state. Toggling flips it, refreshes the checkbox
     * and, in selection mode, reports the new state. Out-of-range positions are only logged.
     */
    void toggleItem(View view, int position) {
        if (!isValidPosition(position)) {
            Log.secD(TAG, "invalid position : " + position);
        } else if (getResultItem(position).isEnabled()) {
            boolean z = !getResultItem(position).isHidden();
            updateCheckBox(view, position, z);
            getResultItem(position).setHidden(z);
            if (isSelectionMode()) {
                selectionListener.onSelectionChanged(z);
            }
        }
    }

    /**
     * The long-click goes on main_group when the row has one, else on the row. Haptic feedback is
     * turned off because a drag follows.
     */
    private void attachLongClick(View view, int position) {
        if (supportsDrag && getResultItem(position).isEnabled()) {
            View findViewById = view.findViewById(R.id.main_group);
            if (findViewById != null) {
                view = findViewById;
            }
            view.setOnLongClickListener(new ItemLongClickListener(this, position));
            view.setHapticFeedbackEnabled(false);
        }
    }

    @Override // android.widget.Adapter, android.widget.ExpandableListAdapter
    public View getView(int position, View view, ViewGroup parent) {
        if (view != null) {
            disableFocus(view);
            attachLongClick(view, position);
            // Keeps a recycled holder's position in step with the row it now shows.
            if (view.getTag() != null && ListItemHolder.class.isInstance(view.getTag())) {
                ((ListItemHolder) view.getTag()).position = position;
            }
        }
        return view;
    }

    public int getSize() {
        return items.size();
    }

    public int getPositionOffset(int position) {
        return 0;
    }

    /**
     * Starts a drag only when a multi-window instance exists, the window is in multi-window rather
     * than normal mode, and a URI string is given. The drag carries one ClipData item with that
     * URI and MIME type, passes the view itself as local state, and attaches dragListener to the
     * view.
     */
    final void startDrag(View view, String uriStr, String mimeType) {
        SMultiWindowActivity mMultiWindow = GalaxyFinderActivity.getMultiWindowInstance();
        if (mMultiWindow == null) {
            Log.secD(TAG, "SMultiwindow instance is null");
        } else if (mMultiWindow.isNormalWindow() || !mMultiWindow.isMultiWindow() || uriStr == null) {
        } else {
            Uri uri = Uri.parse(uriStr);
            if (uri == null || mimeType == null) {
                Log.secE(TAG, "invalid uri or mimetype. uri : " + uriStr + ", mimetype : " + mimeType);
                return;
            }
            ClipData clip = new ClipData(clipLabel, new String[]{mimeType}, new ClipData.Item(uri));
            if (clip != null) {
                View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(clip, dragShadowBuilder, view, 0);
                view.setVisibility(View.VISIBLE);
                view.setOnDragListener(dragListener);
            }
        }
    }

    /**
     * Colors every occurrence of each space-separated query token. Matching starts at offset
     * start, but the spans go on the whole text, so each span index adds start back. Example:
     * query "ab", text "xAbyab", start 0: the first match covers 1..3, the remaining text is "yab"
     * with offset 3, and the second match covers 4..6.
     */
    protected SpannableString highlightQuery(String query, String text, TextView view, int start) {
        SpannableString spannableString = new SpannableString(text);
        StringTokenizer stringTokenizer = new StringTokenizer(query, " ");
        if (start > 0) {
            text = text.substring(start);
        }
        while (stringTokenizer.hasMoreTokens()) {
            String token = stringTokenizer.nextToken();
            int offset = 0;
            String remaining = text;
            do {
                // A non-empty result from FinderUtils.getIndianPrefix replaces the token for this
                // and later searches.
                String indianPrefix = FinderUtils.getIndianPrefix(view.getPaint(), remaining, token);
                if (!TextUtils.isEmpty(indianPrefix)) {
                    token = indianPrefix;
                }
                String lowerCase = remaining.toLowerCase();
                int matchStart;
                int matchEnd;
                // When lower-casing changes the length, indices in the lower-cased copy no longer
                // line up with the original, so the search falls back to a case-sensitive indexOf.
                if (remaining.length() == lowerCase.length()) {
                    matchStart = lowerCase.indexOf(token.toLowerCase());
                    matchEnd = token.length() + matchStart;
                } else {
                    matchStart = remaining.indexOf(token);
                    matchEnd = token.length() + matchStart;
                }
                if (matchStart < 0) {
                    break;
                }
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.common_text_highlight)),
                        matchStart + start + offset, start + matchEnd + offset, 33);
                // Cutting off the text up to the end of the match lets the loop find later,
                // non-overlapping occurrences; offset keeps the indices absolute.
                remaining = remaining.substring(matchEnd);
                offset += matchEnd;
            } while (remaining.toLowerCase().indexOf(token.toLowerCase()) != -1);
        }
        return spannableString;
    }

    protected void setHighlightedText(TextView textView, String text, boolean applySpan) {
        setHighlightedTextAt(textView, text, applySpan, 0);
    }

    // indexStart: offset in the text from which query matches are highlighted
    protected void setHighlightedTextAt(TextView textView, String text, boolean applySpan, int indexStart) {
        // Null text or a null view leaves the view untouched. Text is always trimmed before it is
        // shown.
        if (textView != null && text != null) {
            String trim = text.trim();
            if (!applySpan || TextUtils.isEmpty(query)) {
                // Alignment 1 is TEXT_ALIGNMENT_GRAVITY and 5 is TEXT_ALIGNMENT_VIEW_START;
                // gravity alignment is switched to view-start.
                if (textView.getTextAlignment() == 1) {
                    textView.setTextAlignment(5);
                }
                textView.setText(trim);
            } else {
                if (textView.getTextAlignment() == 1) {
                    textView.setTextAlignment(5);
                }
                if (trim.length() <= 200) {
                    //match query and display text
                    SpannableString spannableString;
                    // The caller only tests whether findMatchIndex found anything (>= 0); the
                    // index itself is not used.
                    if (indexOfQuery(query, trim) >= 0) {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        spannableString = highlightQuery(query, trim, textView, indexStart);
                    } else {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        spannableString = new SpannableString(trim);
                    }

                    //set the text
                    textView.setText(spannableString);
                } else {
                    textView.setText(trim.substring(0, 200));
                }  //text longer than 200 characters is truncated without highlighting
            }
        }
    }

    /**
     * Returns -1 if either argument is null.
     */
    private int indexOfQuery(String query, String text) {
        return (query == null || text == null) ? -1 : findMatchIndex(text, query);
    }

    // Returns the offset of the first word in text equal to a query token, else the best partial match
    private int findMatchIndex(String text, String query) {
        // For each query token found in the text, it walks the text's words and adds each word's
        // length plus one to startLocation. A word equal to the token, ignoring case, returns its
        // offset at once. Otherwise the shortest containing word that isBetterMatch prefers is
        // kept in lastMatch, and the smallest lastMatch over the tokens is returned. Example: text
        // "hello world", query "wor": "world" contains the token at offset 6, no word equals it,
        // so the result is 6.
        StringTokenizer stringTokenizer = new StringTokenizer(query, " ");
        String lastMatchWord = "";
        int resultStartLocation = -1;
        int lastMatchLength = -1;
        int lastMatch = -1;
        int exactLocation = -1;
        int startLocation;
        while (stringTokenizer.hasMoreTokens()) {
            String token = stringTokenizer.nextToken();
            if (text.toLowerCase().indexOf(token.toLowerCase()) != -1) {
                startLocation = 0;
                String remainingText = text;

                // Leading spaces are counted so word offsets are positions in the untrimmed text.
                while (remainingText.startsWith(" ")) {
                    remainingText = remainingText.substring(1);
                    startLocation++;
                }

                StringTokenizer wordTokenizer = new StringTokenizer(text, " ");
                while (true) {
                    if (wordTokenizer.hasMoreTokens()) {
                        String word = wordTokenizer.nextToken();
                        if (!word.equalsIgnoreCase(token)) {
                            if (word.toLowerCase().indexOf(token.toLowerCase()) != -1) {
                                int length = word.length();
                                if ((lastMatchLength == -1 || lastMatchLength >= length) && isBetterMatch(token, lastMatchWord, word)) {
                                    lastMatch = word.toLowerCase().indexOf(token.toLowerCase()) + startLocation;
                                    lastMatchLength = length;
                                    lastMatchWord = word;
                                }
                            }
                            startLocation = word.length() + 1 + startLocation;
                            continue;
                        }
                        if (exactLocation >= startLocation) {
                            startLocation = exactLocation;
                        }
                    } else {
                        // Runs when no word equals the token. It falls back to an exact location
                        // left from an earlier token, which here is always -1.
                        startLocation = exactLocation;
                    }
                    if (startLocation != -1) {
                        return startLocation;
                    }
                    if (resultStartLocation == -1 || resultStartLocation > lastMatch) {
                        resultStartLocation = lastMatch;
                    }
                    break;
                }
            } else {
                startLocation = exactLocation;
            }
            exactLocation = startLocation;
        }
        return resultStartLocation;
    }

    /**
     * Arguments are (token, previous best word, candidate word). Returns true when the previous
     * word lacks the token, when the candidate lacks it, or when the token occurs earlier in the
     * candidate. At equal offsets it compares characters up to one short of the shorter length and
     * returns true only if the candidate's first differing character is lower. Example: token
     * "an", previous "band", candidate "cane": offsets 1 and 1, 'b' < 'c', so false.
     */
    private boolean isBetterMatch(String firstWord2, String firstMatch, String firstWord) {
        int indexOfFirstWord2;
        if (firstMatch.toLowerCase().indexOf(firstWord2.toLowerCase()) == -1 || (indexOfFirstWord2 = firstWord.toLowerCase().indexOf(firstWord2.toLowerCase())) == -1) {
            return true;
        }
        int indexOfFirstMatch = firstMatch.toLowerCase().indexOf(firstWord2.toLowerCase());
        if (indexOfFirstMatch > indexOfFirstWord2) {
            return true;
        }
        if (indexOfFirstMatch == indexOfFirstWord2) {
            int i = firstMatch.length() < firstWord.length() ? firstMatch.length() : firstWord.length();
            for (int i2 = 0; i2 < i - 1; i2++) {
                int charAt = firstMatch.charAt(i2) - firstWord.charAt(i2);
                if (charAt < 0) {
                    return false;
                }
                if (charAt > 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    protected void bindImageRequest(ImageRequest request) {
        // The image view is tagged with its request, and the load is sent only while the current
        // row is in range. setPosition must therefore run before this in getView.
        if (request != null && request.getImageView() != null && request.getPrimaryUri() != null && isInRange() && imageLoader != null) {
            request.getImageView().setTag(request);
            imageLoader.loadImage(request);
        }
    }

    protected boolean setItemClick(View view, Intent intent, int position) {
        if (view != null) {
            view.setOnClickListener(new ItemClickListener(this, intent, position));
            return true;
        }
        return false;
    }

    /**
     * With a package name, multi-window mode logs one of two codes, chosen by whether the view's
     * string form contains mainGroupTag; otherwise it logs a code with the package name. Without a
     * package name, the String tag of item_cp_text is used as the log detail if one is present.
     */
    void logItemClick(View view) {
        View findViewById;
        if (packageName != null) {
            if (FinderUtils.isMultiWindowEnabled()) {
                if (view.toString().contains(mainGroupTag)) {
                    FinderUtils.insertSurveyLog(context, "SFSP", null);
                    return;
                } else {
                    FinderUtils.insertSurveyLog(context, "SFSA", null);
                    return;
                }
            }
            FinderUtils.insertSurveyLog(context, "SRRS", packageName);
        } else if ((findViewById = view.findViewById(R.id.item_cp_text)) != null && (findViewById.getTag() instanceof String)) {
            String str = (String) findViewById.getTag();
            if (str != null) {
                FinderUtils.insertSurveyLog(context, "SRRS", str);
            }
        }
    }

    /**
     * EXPAND recomputes visibleCount from expandCount. SHRINK resets visibleCount to rows and
     * clears expandCount. The list is invalidated either way so it rebinds.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (displayMode == EXPAND) {
            updateVisibleCount();
        } else if (displayMode == SHRINK) {
            visibleCount = rows;
            expandCount = 0;
        }
        notifyDataSetInvalidated();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public boolean hasMoreItems() {
        return visibleCount < items.size();
    }

    public void setRowsPerPage(int rows) {
        this.rows = rows;
    }

    public void setGrowthStep(int refVisibleCount) {
        growthStep = refVisibleCount;
    }

    /**
     * Each call grows visibleCount by one more step and returns the new limit. Example: growthStep
     * 2, rows 2, columns 3, 20 items: the first call gives 2·2·1 + 6 = 10.
     */
    public int expand() {
        ++expandCount;
        updateVisibleCount();
        displayMode = EXPAND;
        return visibleCount;
    }

    public void updateVisibleCount() {
        visibleCount = computeVisibleCount();
        // Clamps so that hasMoreItems turns false once every item is shown.
        if (visibleCount >= items.size()) {
            visibleCount = items.size();
        }
    }

    /**
     * Keeps the old mode in previousViewMode so it can be restored later.
     */
    public void setViewMode(int mViewMode) {
        previousViewMode = viewMode;
        viewMode = mViewMode;
    }

    /**
     * Base page size rows × columns, plus growthStep × rows for each expand step.
     */
    private int computeVisibleCount() {
        return growthStep * rows * expandCount + rows * columns;
    }

    final boolean isSelectionMode() {
        return viewMode == SELECT;
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < getSize();
    }

    /**
     * Builds a key of the scheme text followed by "|package" and "|token"; each part is left out
     * when empty.
     */
    String buildCacheKey(UriScheme scheme, String token) {
        StringBuilder stringBuilder = new StringBuilder(scheme.toString());
        if (!TextUtils.isEmpty(packageName)) {
            stringBuilder.append("|").append(packageName);
        }
        if (!TextUtils.isEmpty(token)) {
            stringBuilder.append("|").append(token);
        }
        return stringBuilder.toString();
    }

    public void resumeLoading() {
        imageLoader.cancelPending();
    }

    public void pauseLoading() {
        imageLoader.shutdown();
    }

    /**
     * Keeps the larger of the two counts.
     */
    public void setVisibleCount(int value1, int value2) {
        visibleCount = Math.max(value1, value2);
    }

    public void setLastIndex(int index) {
        lastIndex = index;
    }

    public void setRangeStart(int start) {
        // Negative starts are clamped to 0.
        start = start >= 0 ? start : 0;
        rangeStart = start;
    }

    public void setRangeEnd(int end) {
        rangeEnd = end;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    /**
     * inRange is true only for rangeStart <= position <= rangeEnd. Example: range 0..3 with
     * position 5 gives false, so no image request is sent for that row.
     */
    public void setPosition(int position, ViewGroup parent) {
        this.position = position;
        if (position < rangeStart || position > rangeEnd) {
            inRange = false;
        } else {
            inRange = true;
        }
    }

    public boolean isInRange() {
        return inRange;
    }

    /**
     * The first header hides its underline. Its title, and the content description for speech
     * output, are set only when the title is non-empty; the header is always made visible.
     */
    protected void setHeader(ViewGroup view, int position, String title) {
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (view != null) {
            View findViewById;
            if (position == 0) {
                findViewById = view.findViewById(R.id.underline);
                if (findViewById != null) {
                    findViewById.setVisibility(View.GONE);
                }
                TextView textView2 = (TextView) view.findViewById(R.id.sort_title);
                if (textView2 != null && (marginLayoutParams = (ViewGroup.MarginLayoutParams) textView2.getLayoutParams()) != null) {
                    textView2.setLayoutParams(marginLayoutParams);
                }
            }
            TextView textView3 = (TextView) view.findViewById(R.id.sort_title);
            if (!TextUtils.isEmpty(title)) {
                textView3.setText(title);
                textView3.setContentDescription(title + context.getResources().getString(R.string.header_tts));
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the two descriptions with a space, leaving out empty ones, then adds the double-tap
     * hint. Example: "A" and "B" give "A B, <hint>".
     */
    protected void setItemDescription(View view, String desc1, String desc2) {
        StringBuilder result = new StringBuilder();

        // Add first description if available
        if (!TextUtils.isEmpty(desc1)) {
            result.append(desc1);
        }

        // Add second description if available
        if (!TextUtils.isEmpty(desc2)) {
            if (!TextUtils.isEmpty(desc1)) {
                result.append(" ");
            }
            result.append(desc2);
        }

        // Set content description
        String doubleTap = ", " + context.getResources().getString(R.string.double_tap_to_open_tts);
        result.append(doubleTap);
        view.setContentDescription(result.toString());
    }

    protected static String getResourceUri(Context context, int resourceId) {
        String packageName = context.getResources().getResourcePackageName(resourceId);
        String typeName = context.getResources().getResourceTypeName(resourceId);
        String entryName = context.getResources().getResourceEntryName(resourceId);

        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                packageName + "/" + typeName + "/" + entryName);

        return uri != null ? uri.toString() : null;
    }

    /**
     * True when the time is later than today's midnight in the default time zone (hour, minute and
     * second set to zero).
     */
    protected boolean isAfterToday(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        Date targetDate = calendar.getTime();

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date todayStart = calendar.getTime();

        return targetDate.compareTo(todayStart) > 0;
    }

    /**
     * An empty string is treated as 0 and returns null, as does any value <= 0. Non-numeric input
     * is returned unchanged. Times after today's midnight show as a time of day, and earlier ones
     * show as a date, both in the device's format.
     */
    protected String formatDate(String dateMillis) {
        long timeMillis;
        try {
            timeMillis = !TextUtils.isEmpty(dateMillis) ? Long.parseLong(dateMillis) : 0L;
        } catch (NumberFormatException e) {
            Log.d(TAG, e.toString());
            return dateMillis;
        }
        if (timeMillis <= 0) {
            return null;
        }
        Date date = new Date(timeMillis);
        if (isAfterToday(timeMillis)) {
            return DateFormat.getTimeFormat(context).format(date);
        }
        return DateFormat.getDateFormat(context).format(date);
    }
}
