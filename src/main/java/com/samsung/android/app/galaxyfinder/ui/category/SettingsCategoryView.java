/*
 * Card that fills CategoryBaseView's two abstract hooks, the adapter and the template layout, and
 * keeps everything else from the base class.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.SettingsAdapter;

public class SettingsCategoryView extends CategoryBaseView {
  public SettingsCategoryView(Context context, SuggestCursorParser parser) {
    super(context, parser);
  }

  /**
   * Built lazily from the current categoryInfo and cached. It is rebuilt after bindCategory clears
   * the field.
   */
  protected CategoryAdapter getAdapter()
  {
    if (this.adapter == null) {
      SettingsAdapter adapter = new SettingsAdapter(
          getContext(), this.categoryInfo.getSource()
          .getPackageName(), this.categoryInfo.getQuery(), 
          getDefaultItemCount(), this.categoryInfo
          .getItems());
      this.adapter = adapter;
    }
    return this.adapter;
  }

  /**
   * Inflated during construction, and must contain a list_frame view.
   */
  protected int getTemplateLayoutId() {
    return R.layout.layout_template_settings;
  }
}
