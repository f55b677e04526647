/*
 * Gallery category view that can show results either as a grid or as a list. The layout is chosen
 * from the string resource gallery_type, and the adapter type is chosen from what the list frame
 * reports. The default item count comes from an integer resource, and the adapter is cached after
 * it is first built.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListGalleryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListGalleryGridAdapter;

/**
 * {@link CategoryGalleryView} class implements the category view for Gallery.
 */
public class CategoryGalleryView extends BaseCategoryView {
    /**
     * @see BaseCategoryView#BaseCategoryView(Context, SuggestionCategoryInfo)
     */
    public CategoryGalleryView(Context context, SuggestionCategoryInfo catInfo) {
        super(context, catInfo);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getDefaultItemCount()
     */
    @Override
    protected int getDefaultItemCount() {
        // Read from resources, so the number can vary by device configuration.
        return getResources().getInteger(R.integer.item_count_gallery_default);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getAdapter()
     */
    @Override
    protected BaseItemListAdapter getAdapter() {
        if (mListAdapter == null) {
            // This dereferences mListFrameView, so the frame must already exist when getAdapter is
            // first called. Once cached, the adapter type never changes, even if the frame's grid
            // state changes later.
            if (mListFrameView.isCategoryGridType()) {
                mListAdapter = new ItemListGalleryGridAdapter(mContext, mCategoryInfo
                        .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                        getDefaultItemCount(), mCategoryInfo.getItems());
            } else {
                mListAdapter = new ItemListGalleryAdapter(mContext, mCategoryInfo
                        .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                        getDefaultItemCount(), mCategoryInfo.getItems());
            }
        }
        return mListAdapter;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getTemplateLayoutId()
     */
    @Override
    protected int getTemplateLayoutId() {
        // Any gallery_type value other than exactly "grid", including a different case, selects
        // the list layout. The result of this check and the frame's isCategoryGridType decide the
        // layout and the adapter separately.
        if ("grid".equals(mResources.getString(R.string.gallery_type))) {
            return R.layout.category_template_gallery_grid;
        } else {
            return R.layout.category_template_gallery;
        }
    }
}
