package com.samsung.android.app.galaxyfinder.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotec.server.SpeechServer;
import com.samsung.android.app.galaxyfinder.Device;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.tag.TagReadyService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.hosts.HostSearchProvider;

/**
 * Not a test: the start command (mvn -q -Prun test). Under Robolectric as the device, it installs
 * what the user has there (a few launcher apps, the search app, the stand-in searchable apps, the
 * media store with a few pictures),
 * starts the manifest's launcher activity as the home screen does and acts as the user would,
 * printing what the screen shows after each step, then saves a PNG of the screen.
 *
 * System properties, each optional, in this order of use: voiceime (set: the device has its
 * voice input method), query (typed into the search box), tap (texts or descriptions of the views
 * to tap, in a dialog when one shows, separated by ';'), voice (what the user says, texts
 * separated by ';': the search app's or voice input method's voice search answers them, and the
 * stand-in speech server answers them to the in-app voice input, whose microphone then hears
 * speech; unset, the user says nothing), back (how many times Back is pressed), menu (an options
 * menu item id, e.g. menu_filter_settings), then (further steps, separated by ';', run in the
 * order given: query TEXT, tap TEXT, back, menu ID, drag TEXT>TEXT, broadcast ACTION [DATA], install
 * PACKAGE KIND, remove PACKAGE), shot (the PNG, default target/screenshots/main.png).
 * The microphone is allowed, and the speech client is pointed at the stand-in speech server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartFinder {
    private Activity shown;
    /** The activities started and not finished, the shown one on top, each in its lifecycle state. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
    /** The request of each activity in the stack that was started for a result. */
    private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
    /** The services started and running, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    private TextView watched;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Device.installLauncherApps();
        Device.installLauncherApp("Google", "com.google.android.googlequicksearchbox");
        Device.installSearchableHosts();
        Device.indexApps();
        shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(),
                context.getDrawable(context.getApplicationInfo().icon));
        Device.installMediaStore();
        Device.addPictures(false);
        Device.addFaces();
        new CategoryPreferences().init(); // the apps were there before the app: they are searched
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        if (System.getProperty("voiceime") != null) {
            Device.installVoiceInputMethod();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechServer speechServer = Device.startSpeechServer(voice());
        Device.speak(300, voice().length > 0 ? 1500 : 0, 100); // the user's speech, then quiet

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        stack.push(Robolectric.buildActivity(activityClass(launch), launch).setup());
        shown = stack.peek().get();
        settle();
        System.out.println("started " + shown.getClass().getName());
        print();

        String query = System.getProperty("query");
        if (query != null) {
            step("query " + query);
        }
        String taps = System.getProperty("tap", "");
        for (String text : taps.isEmpty() ? new String[0] : taps.split(";")) {
            step("tap " + text);
        }
        for (int i = Integer.getInteger("back", 0); i > 0; i--) {
            step("back");
        }
        String menu = System.getProperty("menu");
        if (menu != null) {
            step("menu " + menu);
        }
        String then = System.getProperty("then", "");
        for (String step : then.isEmpty() ? new String[0] : then.split(";")) {
            step(step.trim());
        }
        shot(System.getProperty("shot", "target/screenshots/main.png"), "");
        speechServer.close();
    }

    private static String[] voice() {
        String voice = System.getProperty("voice", "");
        return voice.isEmpty() ? new String[0] : voice.split(";");
    }

    /** Runs one step, e.g. "tap Messages", and prints the screen after it. */
    private void step(String step) throws Exception {
        String verb = step.split(" ", 2)[0];
        String arg = step.length() > verb.length() ? step.substring(verb.length() + 1) : "";
        Context context = RuntimeEnvironment.getApplication();
        int toasts = ShadowToast.shownToastCount();
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        switch (verb) {
            case "query":
                System.out.println("> type \"" + arg + "\"");
                ((EditText) find("edit_query")).setText(arg);
                break;
            case "tap":
                System.out.println("> tap \"" + arg + "\"");
                tap(arg);
                break;
            case "back":
                System.out.println("> Back");
                shown.onBackPressed();
                waitForSearch();
                break;
            case "menu":
                System.out.println("> menu " + arg);
                shadowOf(shown).clickMenuItem(shown.getResources().getIdentifier(arg, "id", context.getPackageName()));
                break;
            case "drag":
                System.out.println("> drag \"" + arg.replace(">", "\" onto \"") + "\"");
                drag(arg.split(">")[0], arg.split(">")[1]);
                break;
            case "broadcast":
                System.out.println("> broadcast " + arg);
                String[] parts = arg.split(" ", 2); // the action and the data URI, if given
                context.sendBroadcast(new Intent(parts[0], parts.length > 1 ? Uri.parse(parts[1]) : null));
                break;
            case "install":
            case "remove":
                System.out.println("> " + step);
                // as on a device since its boot: TagReadyService runs and gets the package broadcasts
                if (!services.containsKey(TagReadyService.class.getName())) {
                    context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                    settle();
                    runServices();
                }
                if (verb.equals("install")) {
                    Device.installSearchableHost(arg.split(" ")[0], arg.split(" ")[1]);
                } else {
                    // a stand-in searchable app (Device.installSearchableHost): its components, then itself
                    shadowOf(context.getPackageManager()).removeActivity(new ComponentName(arg, "standin.hosts.SearchActivity"));
                    shadowOf(context.getPackageManager()).removeProvider(new ComponentName(arg, HostSearchProvider.class.getName()));
                    shadowOf(context.getPackageManager()).removePackage(arg);
                    context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + arg)));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
        runServices();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent.subList(broadcasts, sent.size())) {
            if (intent.getAction() != null && intent.getAction().startsWith(context.getPackageName())) {
                System.out.println("the app broadcasts " + intent.getAction() + " " + intent.getExtras());
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        follow();
        waitForVoiceInput();
        if (shown.isFinishing()) {
            close();
        }
        waitForSearch();
        print();
    }

    /**
     * The shown activity has finished: it pauses, the one under it comes back (restart, the
     * result when it waits for one, resume), then it stops and is destroyed, in the order of the
     * platform. The last one stays on screen.
     */
    private void close() {
        System.out.println("closed " + shown.getClass().getName());
        if (stack.size() > 1) {
            ActivityController<? extends Activity> top = stack.pop();
            top.pause();
            stack.peek().restart();
            Intent request = requests.remove(shown);
            if (request != null) {
                int code = shadowOf(shown).getResultCode();
                Intent data = shadowOf(shown).getResultIntent();
                System.out.println("  " + shown.getClass().getSimpleName() + " finished with "
                        + (code == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED") + (data != null ? " " + data.getExtras() : ""));
                shadowOf(stack.peek().get()).receiveResult(request, code, data);
            }
            stack.peek().resume();
            shown = stack.peek().get();
            System.out.println("back to " + shown.getClass().getName());
            top.stop().destroy();
        }
    }

    /**
     * Runs the services that were started, as the device does: a service is created at its first
     * start, and each start is delivered to it.
     */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("started service " + intent);
            ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
                services.put(intent.getComponent().getClassName(), service);
            }
            service.get().onStartCommand(intent, 0, 1);
            settle();
            waitForServices();
        }
    }

    /**
     * Lets time go by on the device while the services work on their threads, until they have sent
     * nothing for 3 s (at most 20 s).
     */
    private static void waitForServices() throws InterruptedException {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int count = sent.size();
        long quietSince = System.currentTimeMillis();
        for (long end = quietSince + 20000; System.currentTimeMillis() < Math.min(end, quietSince + 3000); ) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idleFor(Duration.ofMillis(100));
            }
            Thread.sleep(100);
            if (sent.size() != count) {
                count = sent.size();
                quietSince = System.currentTimeMillis();
            }
        }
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
            while (view != null && view.isShown() && !view.hasOnClickListeners()
                    && !(view.getParent() instanceof AdapterView)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null && view.isShown() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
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
    private void follow() {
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
            ActivityController<? extends Activity> below = stack.peek();
            below.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity next = controller.get();
            settle();
            if (next.isFinishing()) {
                below.resume();
                System.out.println("  " + cls.getSimpleName() + " finished at once");
                Intent started;
                while ((started = shadowOf(next).getNextStartedActivity()) != null) {
                    System.out.println("started " + started + "\n  (another app)");
                }
            } else {
                if (!next.getWindow().isFloating()) {
                    below.stop(); // under a dialog-like activity it stays paused
                }
                if (forResult != null && forResult.requestCode >= 0) {
                    requests.put(next, request);
                }
                stack.push(controller);
                shown = next;
                System.out.println("now showing " + cls.getName());
            }
        }
    }

    /**
     * While the voice screen records and recognises, prints each text that it shows and saves a
     * PNG of it a second into listening; returns when it has finished or waits for the user:
     * Retry shows, or it has listened for a second and the user says nothing.
     */
    private void waitForVoiceInput() throws Exception {
        if (!(shown instanceof VoiceInputActivity) || shown.isFinishing()) {
            return;
        }
        final TextView message = (TextView) find("voice_input_prompt_text");
        if (message != watched) {
            watched = message;
            print();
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

    /**
     * The dialog shown; the voice screen's texts, or the search box, the tag cloud's rows, the help
     * text and each category with its rows, or a settings screen's title and rows.
     */
    private void print() {
        if (dialog() != null) {
            System.out.println("dialog: " + texts(dialog().getWindow().getDecorView()));
        }
        if (shown instanceof VoiceInputActivity) {
            System.out.println("voice screen: " + texts(shown.getWindow().getDecorView())
                    + (find("voice_input_effect_custom").isShown() ? " (effect shown)" : ""));
            return;
        }
        SearchListLayout screen = screen();
        if (screen == null) {
            System.out.println("title: " + shown.getTitle());
            printRows(shown.findViewById(android.R.id.content));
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

    /** Each row of a settings screen (a list row, a tappable row) with its check mark and texts. */
    private static void printRows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getParent() instanceof AdapterView || view.hasOnClickListeners()) {
            Checkable box = findIn(view, Checkable.class);
            System.out.println("  " + (box == null ? "" : box.isChecked() ? "[x] " : "[ ] ") + String.join(" | ", texts(view)));
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printRows(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Drags the list row showing the one text by its grab handle (the row's end) onto the other's. */
    private void drag(String from, String to) {
        View row = row(from);
        View target = row(to);
        View list = (View) row.getParent();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() - 1;
        float[] ys = { at[1] + row.getTop() + row.getHeight() / 2f, at[1] + target.getTop() + target.getHeight() / 2f };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            shown.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, actions[i], x, ys[i == 0 ? 0 : 1], 0));
        }
    }

    /** The shown list row with this text. */
    private View row(String text) {
        ArrayList<View> found = new ArrayList<View>();
        shown.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            while (view != null && !(view.getParent() instanceof AdapterView)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no list row shows " + text);
    }

    private static void printCategory(BaseCategoryView category) {
        CategoryFullExpandView rows = findIn(category, CategoryFullExpandView.class);
        List<String> title = new ArrayList<String>();
        collect(category, rows, title);
        System.out.println("  " + String.join(" | ", title));
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).isShown()) {
                System.out.println("    " + String.join(" | ", texts(rows.getChildAt(i))));
            }
        }
    }

    /** The view itself or the first view inside it, in drawing order, of the type given. */
    private static <T> T findIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findIn(((ViewGroup) view).getChildAt(i), type);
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
     * Saves a PNG of the screen: the activity under a dialog-like one shown, and the dialog shown,
     * each centred over the one under it, which is dimmed.
     */
    private void shot(String file, String note) throws Exception {
        List<View> windows = new ArrayList<View>();
        if (shown.getWindow().isFloating() && stack.size() > 1) {
            windows.add(new ArrayList<ActivityController<? extends Activity>>(stack).get(1).get().getWindow().getDecorView());
        }
        windows.add(shown.getWindow().getDecorView());
        if (dialog() != null) {
            windows.add(dialog().getWindow().getDecorView());
        }
        View root = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            window.jumpDrawablesToCurrentState(); // check marks at their end state, as the eye sees them
            if (window != root) {
                canvas.drawColor(0x80000000);
            }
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
