package com.samsung.android.app.galaxyfinder.util;

import android.content.res.Resources;

/**
 * Result of resolveResourceUri: a package's Resources and an ID within them.
 */
public class UriResource {
        /**
         * Resources of the package named by the URI authority.
         */
        public Resources resources;

        /**
         * Resource ID resolved from the URI path.
         */
        public int resourceId;
}
