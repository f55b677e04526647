package com.samsung.android.app.galaxyfinder.data.suggestion;

/**
 * The task that a query looks like, as Utils.getRelatedTask finds it: a type (0 phone number,
 * 1 e-mail address, 2 URL, 3 date, 5 time) and the matched text (for dates and times, a
 * millisecond value).
 */
public class SuggestionTaskInfo {
    private final int mType;
    private final String mData;

    public SuggestionTaskInfo(int type, String data) {
        mType = type;
        mData = data;
    }

    public int getType() {
        return mType;
    }

    public String getData() {
        return mData;
    }
}
