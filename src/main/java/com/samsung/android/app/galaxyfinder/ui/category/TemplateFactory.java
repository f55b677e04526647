/*
 * Builds the category card for a suggestion cursor by matching its template-type string to a
 * CategoryBaseView subclass. createTemplate delegates to createTemplateInternal, which first asks
 * a static cache, keyed by type, for an existing view and rebinds that view to the new cursor. On
 * a miss it constructs a view, stores it and returns it, and unknown types fall back to a fresh
 * DefaultTemplate. Because the map is static, a view built for one call can be handed out again
 * until clearCache runs.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.HashMap;

public class TemplateFactory {

    private static final String TAG = TemplateFactory.class.getSimpleName();

    /**
     * Maps a template-type string to the view kept for it; the map is a raw type, so entries are
     * cast back to CategoryBaseView when read.
     */
    private static HashMap templateCache = new HashMap();

    /**
     * Public entry point; returns the view from createTemplateInternal and logs the cursor's type
     * if that result is null.
     */
    public static CategoryBaseView createTemplate(Context context, SuggestCursorParser cursorParser) {
        CategoryBaseView template = createTemplateInternal(context, cursorParser);
        if (template == null) {
            Log.secE(TAG, "unsupported template type : " + cursorParser.getTemplateType());
        }
        return template;
    }

    /**
     * Empties the map, so the next request for each type constructs a new view.
     */
    public static void clearCache() {
        templateCache.clear();
    }

    private static CategoryBaseView createTemplateInternal(Context context, SuggestCursorParser cursorParser) {
        CategoryBaseView template;

        String templateType = cursorParser.getTemplateType();

        // A hit returns an existing view already rebound to this cursor, which skips construction
        // and the multi-window calls below. Example: a second email request returns the first
        // EmailTemplate.
        template = getCachedTemplate(templateType, cursorParser);
        if (template == null) {
            // Literal-first equals means a null type matches no branch and ends in the
            // DefaultTemplate fallback.
            if ("suggest_template_default".equals(templateType)) {
                template = new DefaultTemplate(context, cursorParser);
            } else if ("suggest_template_application".equals(templateType)) {
                template = new ApplicationTemplate(context, cursorParser);
                // The multi-window call runs only when the view is constructed, not when it comes
                // from the cache.
                FinderUtils.setMultiWindowEnabled(false);
            } else if ("suggest_template_content_music".equals(templateType)) {
                template = new MusicCategoryView(context, cursorParser);
            } else if ("suggest_template_content_video".equals(templateType)) {
                template = new VideoTemplate(context, cursorParser);
            } else if ("suggest_template_content_voice".equals(templateType)) {
                template = new VoiceTemplate(context, cursorParser);
            } else if ("suggest_template_email".equals(templateType)) {
                template = new EmailTemplate(context, cursorParser);
            } else if ("suggest_template_contact".equals(templateType)) {
                template = new ContactTemplate(context, cursorParser);
                FinderUtils.setMultiWindowEnabled(false);
            } else if ("suggest_template_coverpage".equals(templateType)) {
                template = new StoryAlbumCategoryView(context, cursorParser);
            } else if ("suggest_template_ink_memo".equals(templateType)) {
                template = new QuickMemoCategoryView(context, cursorParser);
            } else if ("suggest_template_history_web".equals(templateType)) {
                template = new BrowserTemplate(context, cursorParser);
            } else if ("suggest_template_message".equals(templateType)) {
                template = new MessageTemplate(context, cursorParser);
            } else if ("suggest_template_pinall".equals(templateType)) {
                template = new PinAllCategoryView(context, cursorParser);
            } else if ("suggest_template_content_image".equals(templateType)) {
                template = new GalleryTemplate(context, cursorParser);
            } else if ("suggest_template_history_call".equals(templateType)) {
                template = new PhoneCategoryView(context, cursorParser);
            } else if ("suggest_template_content_file".equals(templateType)) {
                template = new MyFilesCategoryView(context, cursorParser);
            } else if ("suggest_template_planner".equals(templateType)) {
                template = new PlannerCategoryView(context, cursorParser);
            } else if ("suggest_template_note".equals(templateType)) {
                template = new NoteCategoryView(context, cursorParser);
            } else if ("suggest_template_note_v5".equals(templateType)) {
                template = new NoteV5CategoryView(context, cursorParser);
            } else if ("suggest_template_chat".equals(templateType)) {
                template = new ChatTemplate(context, cursorParser);
            } else if ("suggest_template_settings".equals(templateType)) {
                template = new SettingsCategoryView(context, cursorParser);
            } else if ("suggest_template_content_file_cloud".equals(templateType)) {
                template = new SamsungLinkCategoryView(context, cursorParser);
            } else if ("suggest_template_memo".equals(templateType)) {
                template = new MemoTemplate(context, cursorParser);
            } else if ("suggest_template_web_link".equals(templateType)) {
                template = new WebLinkTemplate(context, cursorParser);
            } else if ("suggest_template_lifetime".equals(templateType)) {
                template = new LifetimeTemplate(context, cursorParser);
            } else if ("suggest_template_suggestion_people".equals(templateType)) {
                template = new PeopleSuggestionTemplate(context, cursorParser);
                // Both suggestion branches pass true, while the application and contact branches
                // pass false.
                FinderUtils.setMultiWindowEnabled(true);
            } else if ("suggest_template_suggestion_apps".equals(templateType)) {
                template = new SuggestionAppsCategoryView(context, cursorParser);
                FinderUtils.setMultiWindowEnabled(true);
            } else if ("suggest_template_permission_notice".equals(templateType)) {
                template = new PermissionCategoryView(context, cursorParser);
            }
            // Only views built in this chain are offered to the cache; the fallback
            // DefaultTemplate below is not.
            if (template != null) {
                cacheTemplate(templateType, template);
            }
        }
        // Reached when no branch matched, so the result is never null and callers get a generic
        // card instead.
        if (template == null) {
            Log.secE(TAG, "unsupported template type : " + templateType);
            return new DefaultTemplate(context, cursorParser);
        }
        return template;
    }

    /**
     * Returns null for types that cannot be cached and for empty slots; otherwise it rebinds the
     * stored view with bindCategory before returning it, so the view shows the new cursor's data.
     */
    private static CategoryBaseView getCachedTemplate(String templateType, SuggestCursorParser cursorParser) {
        if (isCacheable(templateType)) {
            CategoryBaseView template = (CategoryBaseView) templateCache.get(templateType);
            if (template != null) {
                template.bindCategory(cursorParser);
                return template;
            }
        }
        return null;
    }

    private static void cacheTemplate(String templateType, CategoryBaseView template) {
        // The containsKey check keeps the first view stored for a type; a later view for the same
        // key is not put.
        if (!templateCache.containsKey(templateType)) {
            templateCache.put(templateType, template);
        }
    }

    private static boolean isCacheable(String templateType) {
        // Settings, music, default and permission-notice types skip the cache lookup, so each
        // request for them constructs a new view.
        return !"suggest_template_settings".equals(templateType)
                && !"suggest_template_content_music".equals(templateType)
                && !"suggest_template_default".equals(templateType)
                && !"suggest_template_permission_notice".equals(templateType);
    }
}
