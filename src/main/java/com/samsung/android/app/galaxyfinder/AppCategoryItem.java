package com.samsung.android.app.galaxyfinder;

/**
 *  Class represents single searchable application. 
 *  Provides acccess to application related infromation.
 */
public class AppCategoryItem extends CategoryItem {

    /**
     * The owning category screen, kept alongside what the base class receives.
     */
    final GalaxyFinderCategoryActivity activity;

    /**
     * Creates an application item.
     * @param activity  activity context
     * @param key application key
     * @param name application name
     * @param image application icon
     */
    public AppCategoryItem(final GalaxyFinderCategoryActivity activity, 
            final String key, 
            final String name, 
            final Object image) {
        super(activity, key, name, image);
        this.activity = activity;
    }

    /**
     * Retrieve item type.
     * @return 0, the application item type
     */
    @Override
    public int getType() {
        // Must match TYPE_APP in GalaxyFinderCategoryActivity, so that suggestion items (1) stay
        // distinguishable from app items.
        return 0;
    }

}
