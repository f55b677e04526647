package com.samsung.android.app.galaxyfinder;

/**
 * Class represents single searchable suggestion provider. Provides acccess to
 * application related infromation.
 */
public class SuggestionCategoryItem extends CategoryItem {
    
    /**
     * The owning category screen, kept alongside what the base class receives.
     */
    final GalaxyFinderCategoryActivity activity;

    /**
     * Creates a suggestion item.
     * 
     * @param activity activity context
     * @param key suggestion provider key
     * @param name suggestion provider name
     * @param image suggestion provider icon
     */
    public SuggestionCategoryItem(final GalaxyFinderCategoryActivity activity,
                                final String key,
                                final String name,
                                final Object image) {
        super(activity, key, name, image);
        this.activity = activity;
    }

    /**
     * Retrieve item type.
     * 
     * @return 1, the suggestion item type
     */
    @Override
    public int getType() {
        // Must match TYPE_SUGGESTION in GalaxyFinderCategoryActivity, and must differ from the 0
        // returned by app items.
        return 1;
    }

}
