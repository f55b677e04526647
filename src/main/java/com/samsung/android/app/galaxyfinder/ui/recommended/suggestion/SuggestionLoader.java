/*
 * Builds the card views for the recommended screen from a content provider. loadSuggestions tries
 * the suggested-apps card first. Only after the pre-grant step has been passed does it add a
 * people card: suggested people when PermissionHelper.requestContactsPermissions returns true,
 * otherwise a permission notice whose Allow button requests them. Each card is described by a
 * SuggestCursorParser carrying a title, a target component, a template name and sometimes cursor
 * rows, which TemplateFactory turns into a view. The context field is package-visible so
 * PeopleClickListener can reach the activity.
 */
package com.samsung.android.app.galaxyfinder.ui.recommended.suggestion;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.recommended.db.RecommendedContract;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.ui.category.CategoryBaseView;
import com.samsung.android.app.galaxyfinder.ui.category.PermissionCategoryView;
import com.samsung.android.app.galaxyfinder.ui.category.TemplateFactory;
import com.samsung.android.app.galaxyfinder.util.ButtonBackgroundManager;
import com.samsung.android.app.galaxyfinder.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class SuggestionLoader {
    private static String TAG = SuggestionLoader.class.getSimpleName();
    Context context;
    private ContentResolver resolver;
    private ButtonBackgroundManager helper;

    public SuggestionLoader(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
        helper = new ButtonBackgroundManager(context);
    }

    /**
     * Returns a new list, possibly empty, holding at most two views: the apps card if app rows
     * exist, then one people card or notice. Example: with the pre-grant step not passed and no
     * app rows, the list is empty.
     */
    public List loadSuggestions() {
        List list = new ArrayList<>();
        SuggestCursorParser buildInfo = getSuggestedApps();
        CategoryBaseView view;
        if (buildInfo != null) {
            view = TemplateFactory.createTemplate(context, buildInfo);
            view.setInfoFlag(3);
            list.add(view);
        }
        // Until the pre-grant step is passed, no people card or notice is offered.
        if(PermissionHelper.isPregrantPassed(context)) {
            // Add suggested people view
            if (PermissionHelper.requestContactsPermissions(context)) {
                buildInfo = getSuggestedPeople();
                if (buildInfo != null) {
                    view = TemplateFactory.createTemplate(context, buildInfo);
                    view.setInfoFlag(3);
                    list.add(view);
                }
            } else {
                buildInfo = createPeopleFallback();
                if (buildInfo != null) {
                    // The fallback names the permission notice template, and this cast relies on
                    // the factory returning a PermissionCategoryView for it.
                    PermissionCategoryView view2 = (PermissionCategoryView) TemplateFactory.createTemplate(context, buildInfo);
                    view2.setNoticeText(context.getString(R.string.permission_guide_text_suggested_people));
                    // The Allow button requests contact permissions through the hosting activity.
                    view2.setOnAllowButtonClickListener(new PeopleClickListener(this));
                    view2.setInfoFlag(3);
                    list.add(view2);
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the query gives no cursor or no rows, or when the title resource is
     * missing. The cursor is closed in every case before returning.
     */
    private SuggestCursorParser getSuggestedPeople() {
        SuggestCursorParser suggestCursorParser = null;
        Cursor cursor = null;
        try {
            // People rows are those whose type column equals 2; app rows use 1.
            String[] queryArgs = {String.valueOf(2)};
            String selection = "type = ?";
            cursor = resolver.query(RecommendedContract.CONTENT_URI, null, "SELECT " + selection, queryArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, "getSuggestedPeople() cursor size = " + (cursor == null ? 0 : cursor.getCount()));
                suggestCursorParser = new SuggestCursorParser(context);
                suggestCursorParser.setTitle(context.getResources().getString(R.string.suggestion_title_people));
                // Opening a person targets the contacts app's quick contact screen.
                suggestCursorParser.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.quickcontact.QuickContactActivity"));
                suggestCursorParser.setSuggestTemplate("suggest_template_suggestion_people");
                suggestCursorParser.loadCursor(cursor);
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "getSuggestedApplications() suggestion_title_apps is not found");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return suggestCursorParser;
    }

    /**
     * Builds a parser with no cursor rows, so the card carries only the title and the notice
     * template. It never returns null.
     */
    private SuggestCursorParser createPeopleFallback() {

        SuggestCursorParser suggestCursorParser = new SuggestCursorParser(context);
        suggestCursorParser.setTitle(context.getResources().getString(R.string.suggestion_title_people));
        suggestCursorParser.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.quickcontact.QuickContactActivity"));
        suggestCursorParser.setSuggestTemplate("suggest_template_permission_notice");
        return suggestCursorParser;
    }

    /**
     * Same pattern as getSuggestedPeople, but for type 1 rows, newest first by date_added. Returns
     * null when there is no cursor, no rows or no title string, and closes the cursor in every
     * case.
     */
    private SuggestCursorParser getSuggestedApps() {
        SuggestCursorParser suggestCursorParser = null;
        Cursor cursor = null;
        try {
            String[] queryArgs = {String.valueOf(1)};
            String selection = "type = ?";
            cursor = resolver.query(RecommendedContract.CONTENT_URI, null, "SELECT " + selection, queryArgs, "date_added DESC");
            if (cursor != null) {
                int cursorSize = cursor.getCount();
                Log.d(TAG, "getSuggestedApplications() cursor size = " + cursorSize);
                if (cursorSize > 0) {
                    suggestCursorParser = new SuggestCursorParser(context);
                    suggestCursorParser.setTitle(context.getResources().getString(R.string.suggestion_title_apps));
                    // Tapping a suggested app goes through this app's own AppLauncherActivity.
                    suggestCursorParser.setComponent(new ComponentName("com.samsung.android.app.galaxyfinder", "com.samsung.android.app.galaxyfinder.AppLauncherActivity"));
                    suggestCursorParser.setSuggestTemplate("suggest_template_suggestion_apps");
                    suggestCursorParser.loadCursor(cursor);
                } else {
                    suggestCursorParser = null;
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "getSuggestedPeople() suggestion_title_peoples is not found");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return suggestCursorParser;
    }
}
