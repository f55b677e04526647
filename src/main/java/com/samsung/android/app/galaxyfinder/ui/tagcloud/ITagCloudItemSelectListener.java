/*
 * Single-method callback that receives a tag's TagData together with a boolean toggle flag.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import com.samsung.android.app.galaxyfinder.ui.tag.TagData;

public interface ITagCloudItemSelectListener {
    public void OnTagCloudItemSelected(TagData keyData, boolean toggle);
}
