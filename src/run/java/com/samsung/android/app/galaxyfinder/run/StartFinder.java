package com.samsung.android.app.galaxyfinder.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotec.server.SpeechServer;
import com.samsung.android.app.galaxyfinder.Device;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView;
import com.samsung.android.app.galaxyfinder.ui.category.CategoryFullExpandView;
import com.samsung.android.app.galaxyfinder.ui.pager.SearchListLayout;
import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;
import com.samsung.android.app.galaxyfinder.voicesearch.VoiceInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Not a test: the start command (mvn -q -Prun test). Under Robolectric as the device, it installs
 * what the user has there (a few launcher apps, the search app, the stand-in searchable apps),
 * starts the manifest's launcher activity as the home screen does and acts as the user would,
 * printing what the screen shows after each step, then saves a PNG of the screen.
 *
 * System properties, each optional, in this order of use: voiceime (set: the device has its
 * voice input method), query (typed into the search box), tap (texts or descriptions of the views
 * to tap, in a dialog when one shows, separated by ';'), voice (what the user says, texts
 * separated by ';': the search app's or voice input method's voice search answers them, and the
 * stand-in speech server answers them to the in-app voice input, whose microphone then hears
 * speech; unset, the user says nothing), back (how many times Back is pressed), menu (an options
 * menu item id, e.g. menu_filter_settings), shot (the PNG, default target/screenshots/main.png).
 * The microphone is allowed, and the speech client is pointed at the stand-in speech server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartFinder {
    private Activity shown;
    private ActivityController<? extends Activity> shownController;
    private TextView watched;
    /** The activities that wait for the result of the one shown, each with its request. */
    private final Deque<Object[]> callers = new ArrayDeque<Object[]>();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Device.installLauncherApps();
        Device.installLauncherApp("Google", "com.google.android.googlequicksearchbox");
        Device.installSearchableHosts();
        Device.indexApps();
        new CategoryPreferences().init(); // the apps were there before the app: they are searched
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        if (System.getProperty("voiceime") != null) {
            Device.installVoiceInputMethod();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechServer speechServer = Device.startSpeechServer(voice());
        Device.speak(300, voice().length > 0 ? 1500 : 0, 100); // the user's speech, then quiet

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        shown = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        settle();
        System.out.println("started " + shown.getClass().getName());
        print();

        String query = System.getProperty("query");
        if (query != null) {
            System.out.println("> type \"" + query + "\"");
            ((EditText) find("edit_query")).setText(query);
            waitForSearch();
            print();
        }
        String taps = System.getProperty("tap", "");
        for (String text : taps.isEmpty() ? new String[0] : taps.split(";")) {
            System.out.println("> tap \"" + text + "\"");
            tap(text);
            follow();
            waitForVoiceInput();
            returnResult();
            waitForSearch();
            print();
        }
        for (int i = Integer.getInteger("back", 0); i > 0; i--) {
            System.out.println("> Back");
            shown.onBackPressed();
            returnResult();
            waitForSearch();
            if (shown.isFinishing()) {
                System.out.println("closed " + shown.getClass().getName());
            }
            print();
        }
        String menu = System.getProperty("menu");
        if (menu != null) {
            System.out.println("> menu " + menu);
            shadowOf(shown).clickMenuItem(shown.getResources().getIdentifier(menu, "id", context.getPackageName()));
            follow();
        }
        shot(System.getProperty("shot", "target/screenshots/main.png"), "");
        speechServer.close();
    }

    private static String[] voice() {
        String voice = System.getProperty("voice", "");
        return voice.isEmpty() ? new String[0] : voice.split(";");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private SearchListLayout screen() {
        View content = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        return content instanceof SearchListLayout ? (SearchListLayout) content : null;
    }

    private View find(String idName) {
        return shown.findViewById(shown.getResources().getIdentifier(idName, "id", shown.getPackageName()));
    }

    /** Runs the search thread until the screen has its results (at most 15 s of its time). */
    private void waitForSearch() {
        for (int i = 0; i < 30 && screen() != null; i++) {
            Device.idleThread("SearchController", 500);
            if (!screen().isSearching()) {
                break;
            }
        }
        settle();
    }

    /** The dialog shown over the screen, if any. */
    private static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Taps the view with this text or description in the dialog shown, else on the screen, as a
     * finger does: its clickable box.
     */
    private void tap(String text) {
        ArrayList<View> found = new ArrayList<View>();
        (dialog() != null ? dialog().getWindow() : shown.getWindow()).getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            while (view != null && view.isShown() && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null && view.isShown()) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("nothing shown to tap: " + text);
    }

    /**
     * Follows what the tap or menu item started: this app's activities are started in turn,
     * the voice search answers the voice property's text, another app's activity is named.
     */
    private void follow() throws Exception {
        Intent intent;
        while ((intent = shadowOf(shown).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(shown).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadowOf(shown).getNextStartedActivityForResult();
            } else {
                forResult = null;
            }
            Intent request = intent; // as started: its result is matched to it
            if (intent.getComponent() == null) {
                ResolveInfo info = shown.getPackageManager().resolveActivity(intent, 0);
                if (info != null) {
                    intent = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            System.out.println("started " + intent);
            if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())
                    && System.getProperty("voice") != null) {
                ArrayList<String> texts = new ArrayList<String>(List.of(voice()));
                System.out.println("the voice search answers " + texts);
                shadowOf(shown).receiveResult(request, Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, texts));
                settle();
                continue;
            }
            Class<? extends Activity> cls = intent.getComponent() == null ? null : activityClass(intent);
            if (cls == null || !intent.getComponent().getPackageName().equals(shown.getPackageName())) {
                System.out.println("  (" + (intent.getComponent() != null
                        && intent.getComponent().getPackageName().equals(shown.getPackageName())
                        ? "not in this build" : "another app") + ")");
                continue;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity next = controller.get();
            settle();
            if (next.isFinishing()) {
                System.out.println("  " + cls.getSimpleName() + " finished at once");
                Intent started;
                while ((started = shadowOf(next).getNextStartedActivity()) != null) {
                    System.out.println("started " + started + "\n  (another app)");
                }
            } else {
                if (forResult != null) {
                    callers.push(new Object[] { shown, request, shownController });
                }
                shown = next;
                shownController = controller;
                System.out.println("now showing " + cls.getName());
                print();
            }
        }
    }

    /**
     * While the voice screen records and recognises, prints each text that it shows and saves a
     * PNG of it a second into listening; returns when it has finished or waits for the user:
     * Retry shows, or it has listened for a second and the user says nothing.
     */
    private void waitForVoiceInput() throws Exception {
        if (!(shown instanceof VoiceInputActivity)) {
            return;
        }
        final TextView message = (TextView) find("voice_input_prompt_text");
        if (message != watched) {
            watched = message;
            message.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    System.out.println("voice screen shows \"" + s + "\"");
                }

                public void afterTextChanged(Editable s) {
                }
            });
        }
        String listening = shown.getString(R.string.voice_input_activity_prompt);
        int listened = 0;
        for (long end = System.currentTimeMillis() + 30000; !shown.isFinishing() && System.currentTimeMillis() < end; ) {
            listened = message.getText().toString().equals(listening) ? listened + 10 : 0;
            if (listened == 1000) {
                shot(new File(System.getProperty("shot", "target/screenshots/main.png")).getParent()
                        + "/voice-listening.png", " (listening)");
            }
            if (find("voice_input_retry").isShown() || (listened >= 1000 && voice().length == 0)) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The shown activity has finished: the one that waits for its result gets it and shows again. */
    private void returnResult() {
        if (!shown.isFinishing() || callers.isEmpty()) {
            return;
        }
        Object[] caller = callers.pop();
        int code = shadowOf(shown).getResultCode();
        Intent data = shadowOf(shown).getResultIntent();
        System.out.println("  " + shown.getClass().getSimpleName() + " finished with "
                + (code == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED") + (data != null ? " " + data.getExtras() : ""));
        shownController.pause().stop().destroy();
        shown = (Activity) caller[0];
        shownController = (ActivityController<? extends Activity>) caller[2];
        shadowOf(shown).receiveResult((Intent) caller[1], code, data);
        settle();
    }

    /**
     * The dialog shown; the voice screen's texts; the search box, the tag cloud's rows, the help
     * text and each category with its rows.
     */
    private void print() {
        if (dialog() != null) {
            System.out.println("dialog: " + texts(dialog().getWindow().getDecorView()));
        }
        if (shown instanceof VoiceInputActivity) {
            System.out.println("voice screen: " + texts(shown.getWindow().getDecorView())
                    + (find("voice_input_effect_custom").isShown() ? " (effect shown)" : ""));
        }
        SearchListLayout screen = screen();
        if (screen == null) {
            return;
        }
        EditText edit = (EditText) find("edit_query");
        System.out.println("search box: \"" + edit.getText() + "\"" + (edit.length() == 0 ? " (hint: "
                + ((TextView) find("search_hint")).getText() + ")" : ""));
        for (String row : new String[] { "time_tag_scroll_view", "category_tag_scroll_view", "user_tag_scroll_view" }) {
            View view = find(row);
            if (view != null && view.isShown()) {
                System.out.println("tag cloud " + row.replace("_tag_scroll_view", "") + ": " + texts(view));
            }
        }
        if (find("query_helper").isShown() && !screen.isSearchListExpand() && !screen.isSearchListHeadUp()) {
            System.out.println("help text: " + ((TextView) find("query_helper")).getText());
        }
        System.out.println("result list: " + (screen.isSearchListExpand() ? "expanded"
                : screen.isSearchListHeadUp() ? "head-up" : "folded"));
        if (screen.isSearchListExpand() || screen.isSearchListHeadUp()) {
            ViewGroup list = (ViewGroup) find("category_list_view");
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof BaseCategoryView && list.getChildAt(i).isShown()) {
                    printCategory((BaseCategoryView) list.getChildAt(i));
                }
            }
        }
    }

    private static void printCategory(BaseCategoryView category) {
        CategoryFullExpandView rows = findRows(category);
        List<String> title = new ArrayList<String>();
        collect(category, rows, title);
        System.out.println("  " + String.join(" | ", title));
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).isShown()) {
                System.out.println("    " + String.join(" | ", texts(rows.getChildAt(i))));
            }
        }
    }

    private static CategoryFullExpandView findRows(View view) {
        if (view instanceof CategoryFullExpandView) {
            return (CategoryFullExpandView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CategoryFullExpandView found = findRows(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, null, texts);
        return texts;
    }

    /** The texts shown in the view, leaving out the part skipped, in drawing order. */
    private static void collect(View view, View skip, List<String> texts) {
        if (view == skip || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString() + (view.isEnabled() ? "" : " (off)")
                    + (view.isSelected() ? " (selected)" : ""));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), skip, texts);
        }
    }

    /**
     * Saves a PNG of the screen: the activity that waits for a result under the one shown, and the
     * dialog shown, each centred over the one under it, which is dimmed.
     */
    private void shot(String file, String note) throws Exception {
        List<View> windows = new ArrayList<View>();
        if (!callers.isEmpty()) {
            windows.add(((Activity) callers.peek()[0]).getWindow().getDecorView());
        }
        windows.add(shown.getWindow().getDecorView());
        if (dialog() != null) {
            windows.add(dialog().getWindow().getDecorView());
        }
        View root = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File(file).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + root.getWidth() + "x" + root.getHeight() + " screenshot of "
                + shown.getClass().getSimpleName() + note + " to " + out);
    }
}
