/*
 * Maps a category's template style string to the BaseCategoryView subclass that renders it. get
 * delegates to createCategoryContainer, which tests the style against a fixed set of literals in
 * one chained conditional and builds the matching view with the caller's context and category
 * info. A style that matches no literal falls back to CategoryDefaultView, as the default style
 * itself does. get logs an error when no view comes back and returns the result unchanged.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.util.Log;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;

/**
 * Stateless; all members are static and no instance is needed.
 */
public class CategoryViewFactory {
    /**
     * The tag is the class's simple name, CategoryViewFactory.
     */
    private static final String TAG = CategoryViewFactory.class.getSimpleName();

    /**
     * The template style goes into the error log, so an unmatched category can be traced from the
     * log alone.
     */
    public static BaseCategoryView get(Context context, SuggestionCategoryInfo categoryInfo) {
        BaseCategoryView categoryView = createCategoryContainer(context, categoryInfo);
        if (categoryView == null) {
            Log.e(TAG, "unsupported template type : " + categoryInfo.getTemplateStyle());
        }
        return categoryView;
    }

    /**
     * Builds a fresh view on every call and caches nothing, so two calls with the same category
     * info yield two distinct views.
     */
    private static BaseCategoryView createCategoryContainer(Context context,
            SuggestionCategoryInfo categoryInfo) {
        // Every comparison puts the literal first, so a null style makes each equals return false
        // instead of throwing, and the chain ends at CategoryDefaultView. Matching is exact:
        // suggest_template_content_file gives CategoryMyfilesView, while
        // suggest_template_content_file_cloud fails that test and reaches its own branch further
        // down. Some styles map to differently named views, for example suggest_template_coverpage
        // to CategoryStoryalbumView and suggest_template_ink_memo to CategoryQiuckMemoView.
        // Because all the literals are distinct, at most one can match, and the order only changes
        // how many comparisons run.
        String style = categoryInfo.getTemplateStyle();

        // Category Container for each category is created here
        return ("suggest_template_default".equals(style)) ? new CategoryDefaultView(context, categoryInfo)
                : ("suggest_template_application".equals(style)) ? new CategoryApplicationView(context, categoryInfo)
                        : ("suggest_template_content_music".equals(style)) ? new CategoryMusicView(context, categoryInfo)
                                : ("suggest_template_content_video".equals(style)) ? new CategoryVideoView(context, categoryInfo)
                                        : ("suggest_template_content_voice".equals(style)) ? new CategoryVNoteView(context, categoryInfo)
                                                : ("suggest_template_email".equals(style)) ? new CategoryEmailView(context, categoryInfo)
                                                        : ("suggest_template_contact".equals(style)) ? new CategoryContactView(context, categoryInfo)
                                                                : ("suggest_template_coverpage".equals(style)) ? new CategoryStoryalbumView(context, categoryInfo)
                                                                        : ("suggest_template_ink_memo".equals(style)) ? new CategoryQiuckMemoView(context, categoryInfo)
                                                                                : ("suggest_template_history_web".equals(style)) ? new CategoryBrowserView(context, categoryInfo)
                                                                                        : (("suggest_template_message".equals(style))) ? new CategoryMessageView(context, categoryInfo)
                                                                                                : ("suggest_template_pinall".equals(style)) ? new CategoryPinallView(context, categoryInfo)
                                                                                                        : ("suggest_template_content_image".equals(style)) ? new CategoryGalleryView(context, categoryInfo)
                                                                                                                : ("suggest_template_history_call".equals(style)) ? new CategoryPhoneView(context, categoryInfo)
                                                                                                                        : ("suggest_template_content_file".equals(style)) ? new CategoryMyfilesView(context, categoryInfo)
                                                                                                                                : ("suggest_template_planner".equals(style)) ? new CategoryPlannerView(context, categoryInfo)
                                                                                                                                        : ("suggest_template_note".equals(style)) ? new CategoryNoteView(context, categoryInfo)
                                                                                                                                                : ("suggest_template_chat".equals(style)) ? new CategoryChatonView(context, categoryInfo)
                                                                                                                                                        : ("suggest_template_settings".equals(style)) ? new CategorySettingsView(context, categoryInfo)
                                                                                                                                                                : ("suggest_template_content_file_cloud".equals(style)) ? new CategorySamsungLinkView(context, categoryInfo)
                                                                                                                                                                : ("suggest_template_web_link".equals(style)) ? new CategoryWebLinkView(context, categoryInfo)
                                                                                                                                                                        : new CategoryDefaultView(context, categoryInfo);
    }
}
