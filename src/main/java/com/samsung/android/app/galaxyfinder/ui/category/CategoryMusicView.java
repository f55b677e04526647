/*
 * Music category view: it supplies a resource-driven default item count, a cached
 * ItemListMusicAdapter and the music template layout. It also narrows MIME type support: for the
 * one package name compared in supportMimeType it always reports no support, and every other
 * package gets the base class's answer.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListMusicAdapter;

/**
 * {@link CategoryMusicView} implements the category view for Music.
 */
public class CategoryMusicView extends BaseCategoryView {
    /**
     * @see BaseCategoryView#BaseCategoryView(Context, SuggestionCategoryInfo)
     */
    public CategoryMusicView(Context context, SuggestionCategoryInfo catInfo) {
        super(context, catInfo);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getDefaultItemCount()
     */
    @Override
    protected int getDefaultItemCount() {
        // Read from resources, so the number can vary by device configuration.
        return getResources().getInteger(R.integer.item_count_music_default);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getAdapter()
     */
    @Override
    protected BaseItemListAdapter getAdapter() {
        // Built lazily and cached, so later calls return the same adapter over the item list as it
        // was at that time.
        if (mListAdapter == null) {
            mListAdapter = new ItemListMusicAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(), getDefaultItemCount(),
                    mCategoryInfo.getItems());
        }
        return mListAdapter;
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getTemplateLayoutId()
     */
    @Override
    protected int getTemplateLayoutId() {
        return R.layout.category_template_music;
    }

    @Override
    public boolean supportMimeType(String[] mimeTypes) {
        // The comparison uses the category's own package name, not the search activity's. Because
        // the literal is on the left, a null package name simply falls through to the base check.
        if ("com.sec.android.app.music".equals(mCategoryInfo.getPackageName())) {
            return false;
        }
        return super.supportMimeType(mimeTypes);
    }
}
