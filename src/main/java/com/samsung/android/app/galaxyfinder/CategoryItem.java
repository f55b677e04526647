package com.samsung.android.app.galaxyfinder;

import android.content.Context;

/**
 * A searchable of the other version's category list: an application (AppCategoryItem) or a
 * suggestion provider (SuggestionCategoryItem), whose type also picks its icon.
 */
public abstract class CategoryItem implements CategoryEntry {
    private final String key;
    private final String name;
    private final Object image;

    public CategoryItem(Context context, String key, String name, Object image) {
        this.key = key;
        this.name = name;
        this.image = image;
    }

    public abstract int getType();

    @Override
    public String getId() {
        return key;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public Object getIcon() {
        return image;
    }

    @Override
    public int getIconType() {
        return getType();
    }
}
