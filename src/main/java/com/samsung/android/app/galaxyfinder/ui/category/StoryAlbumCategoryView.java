/*
 * Card that provides a list adapter and a template layout to CategoryBaseView, which handles
 * header, footer, expansion and selection.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.AlbumListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;

public class StoryAlbumCategoryView extends CategoryBaseView {
    public StoryAlbumCategoryView(Context context, SuggestCursorParser suggestCursorParser) {
        super(context, suggestCursorParser);
    }

    /**
     * Built on first request, including the base constructor's call, and cached until
     * bindCategory's reset clears it. The adapter is then rebuilt from the new category data.
     */
    protected CategoryAdapter getAdapter() {
        if (this.adapter == null) {
            AlbumListAdapter albumListAdapter = new AlbumListAdapter(
                    getContext(), this.categoryInfo.getSource().getPackageName(),
                    this.categoryInfo.getQuery(), getDefaultItemCount(),
                    this.categoryInfo.getItems());

            this.adapter = albumListAdapter;
        }
        return this.adapter;
    }

    /**
     * The base class inflates this layout once and looks up its list_frame view.
     */
    protected int getTemplateLayoutId() {
        return R.layout.layout_template_story_album;
    }
}
