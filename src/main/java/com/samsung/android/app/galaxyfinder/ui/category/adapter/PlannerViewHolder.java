/*
 * Holds one planner row's views, looked up once at inflation, plus eventId, the last path segment
 * of the item's intent data; dateGroup receives the date header.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PlannerViewHolder extends ListItemHolder {
    public String eventId = null;
    public TextView titleView = null;
    public TextView timeView = null;
    public TextView locationView = null;
    public ViewGroup dateGroup = null;
    public ViewGroup mainGroup = null;

    public PlannerViewHolder(View rootView, int position) {
        super(rootView, position);
    }
}
