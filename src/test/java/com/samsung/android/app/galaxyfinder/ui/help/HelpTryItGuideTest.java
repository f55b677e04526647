/*
 * Drives HelpTryItGuide over a Screen activity that records every touch dispatched to it.
 * guideText() reads the guide point text of the latest dialog, or null once that dialog no longer
 * shows. wait() advances the main looper's clock so timed steps can run. One test walks steps 1 to
 * 3, where step 3 moves on by itself through two more texts and then finishes the screen. The
 * other taps inside and below the punched area and expects only the inside pair to reach the
 * screen.
 */
package com.samsung.android.app.galaxyfinder.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpTryItGuideTest {
    /** The screen under the guide; it notes the touches that reach it. */
    public static class Screen extends Activity {
        /**
         * Each entry is the masked action and the integer y joined by "@", so ACTION_DOWN at y 120
         * reads "0@120".
         */
        final List<String> touches = new ArrayList<String>();

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            touches.add(event.getActionMasked() + "@" + (int) event.getY());
            // Every touch is consumed here and never handled further.
            return true;
        }
    }

    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

    private static String guideText() {
        // After the guide closes, the dialog is still the latest one but no longer showing, which
        // is why null is returned then.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.text_guide_point)).getText().toString() : null;
    }

    private static void wait(int millis) {
        // idleFor advances the paused main looper's clock by millis and runs the tasks that fall
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void stepsShowTheirTextsAndTheTimedStepsCloseTheScreen() {
        HelpTryItGuide guide = new HelpTryItGuide(screen);
        guide.showGuide(1);
        assertEquals(screen.getString(R.string.tryit_guide_text_1), guideText());
        guide.dismissGuide();
        guide.showGuide(2);
        assertEquals(screen.getString(R.string.tryit_guide_text_2), guideText());
        guide.dismissGuide();

        guide.showGuide(3);
        assertEquals(screen.getString(R.string.tryit_guide_text_results), guideText());
        // The waits add up from showGuide(3): text 3 by 4000 ms, text 4 by 8500 ms, and the dialog
        // closed with the screen finishing by 11500 ms.
        wait(4000);
        assertEquals(screen.getString(R.string.tryit_guide_text_3), guideText());
        wait(4500);
        assertEquals(screen.getString(R.string.tryit_guide_text_4), guideText());
        assertFalse(screen.isFinishing());
        wait(3000);
        assertEquals(null, guideText());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlyTouchesOnThePunchedAreaReachTheScreen() {
        new HelpTryItGuide(screen).showGuide(1);
        // Idling lets the dialog lay out, so the punch view has a real bottom to aim at.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int punchBottom = dialog.findViewById(R.id.guide_punch).getBottom();
        // One tap halfway into the punch and one 200 pixels below its bottom. With a bottom of 400
        // those are y 200 and y 600, and only "0@200" and "1@200" (down, then up) are expected at
        // the screen.
        for (int y : new int[] {punchBottom / 2, punchBottom + 200}) {
            long now = SystemClock.uptimeMillis();
            dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
            dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        }
        assertEquals(List.of("0@" + punchBottom / 2, "1@" + punchBottom / 2), screen.touches);
    }
}
