/*
 * Configures the message category view and, before the base class initialises, rewrites each group
 * label on the items so that it ends with a count of the rows it covers. The items and labels come
 * from mCategoryInfo and are changed in place. The adapter is then built from that same item list.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListMessageAdapter;

public class CategoryMessageView extends BaseCategoryView {

    public CategoryMessageView(Context context, SuggestionCategoryInfo catInfo) {
        super(context, catInfo);
    }

    /**
     * The labels are rewritten before delegating to the base init. Any work the base init does
     * with the items therefore sees the counted labels.
     */
    @Override
    protected void init(Context context) {
        updateSeparatorString();
        super.init(context);
    }

    /**
     * An item opens a group when its indication is non-null and non-empty. Each time the next such
     * item appears, the previous opener gets " (n)" appended. The last opener is handled after the
     * loop. Rows before the first opener count toward the first group. For example, with items
     * [plain, A, plain, B, plain], the labels become "A (3)" and "B (2)". The labels are changed
     * on the shared item objects, so every run appends another suffix.
     */
    private void updateSeparatorString() {
        // Make separator string of the first item
        String firstIndication = null;
        int size = mCategoryInfo.getItems().size();
        int lastIndex = -1;
        int firstIndex = -1;
        int countOfible = 0;
        for(int i=0;i<size;i++) {
            if((mCategoryInfo.getItems().get(i).getIndicationOfFirstItem() != null)
                    && !mCategoryInfo.getItems().get(i).getIndicationOfFirstItem().isEmpty()) {
                if(firstIndex != -1) {
                    lastIndex = firstIndex;
                    firstIndication = mCategoryInfo.getItems().get(firstIndex)
                                                .getIndicationOfFirstItem() + " (" + countOfible + ")";
                    mCategoryInfo.getItems().get(firstIndex).setIndicationOfFirstItem(firstIndication);
                    countOfible = 0;
                }
                firstIndex = i;
                countOfible++;
            } else {
                countOfible++;
            }
        }
        // This is true whenever at least one opener was found. If no item has a label, both
        // indices stay -1 and nothing changes.
        if(firstIndex != lastIndex) {
            firstIndication = mCategoryInfo.getItems().get(firstIndex)
                                    .getIndicationOfFirstItem() + " (" + countOfible + ")";
            mCategoryInfo.getItems().get(firstIndex).setIndicationOfFirstItem(firstIndication);
        }
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getDefaultItemCount()
     */
    @Override
    protected int getDefaultItemCount() {
        // This count is fixed in code and passed to the adapter as its initial count.
        return 4;
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getAdapter()
     */
    @Override
    protected BaseItemListAdapter getAdapter() {
        // The adapter is built only once, after init has already rewritten the labels, and later
        // calls return the cached instance.
        if (mListAdapter == null) {
            mListAdapter = new ItemListMessageAdapter(mContext, mCategoryInfo
                    .getSearchActivity().getPackageName(), mCategoryInfo.getQuery(),
                    getDefaultItemCount(), mCategoryInfo.getItems());
        }
        return mListAdapter;
    }

    /* (non-Javadoc)
     * @see com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView#getTemplateLayoutId()
     */
    @Override
    protected int getTemplateLayoutId() {
        return R.layout.category_template_message;
    }

}
