/*
 * Runs whole recognitions through the kit that SpeechKitWrapper creates. Each test starts a
 * SpeechServer on a loopback port with two hypotheses and sets what the microphone hears with
 * Device.speak before starting. start points the kit at that port through system properties,
 * initializes it and starts a recognizer whose listener logs each callback in order and keeps the
 * last result or error. await runs the main looper while it polls, so callbacks posted there run
 * on the test thread. tearDown releases the kit, the audio source and any server before the next
 * test.
 */
package com.ixnotec.nmdp.speechkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.ixnotec.server.SpeechServer;
import com.samsung.android.app.galaxyfinder.Device;
import com.samsung.android.app.galaxyfinder.voicesearch.SpeechKitWrapper;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Recognitions through the speech kit that SpeechKitWrapper makes, against the stand-in server on
 * loopback, with audio fed through ShadowAudioRecord.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecognizerTest {
    /**
     * The server returns these pairs by index, so hypothesis i has TEXTS[i] and CONFIDENCES[i].
     */
    private static final String[] TEXTS = { "weather today", "whether today" };
    private static final int[] CONFIDENCES = { 87, 41 };

    /**
     * The tests compare this whole list, so an extra or misordered callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private final List<ShadowMediaPlayer> prompts = new ArrayList<>();
    private SpeechServer server;
    private Recognition results;
    private SpeechError error;

    private final Recognizer.Listener listener = new Recognizer.Listener() {
        public void onRecordingBegin(Recognizer r) { events.add("begin"); }
        public void onRecordingDone(Recognizer r) { events.add("done"); }
        public void onResults(Recognizer r, Recognition recognition) { events.add("results"); results = recognition; }
        public void onError(Recognizer r, SpeechError e) { events.add("error"); error = e; }
    };

    @Before
    public void setUp() {
        // Gives every data source empty media info, so players for the prompts can be prepared
        // instead of failing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Shadows are kept in creation order, so prompts.get(0) is the first player the kit made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> prompts.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        SpeechKitWrapper.release();
        ShadowAudioRecord.clearSource();
        // Null when the no-server test fails before it starts its server.
        if (server != null) server.close();
    }

    private Recognizer start(int port) {
        // These must be set before initialize, which reads them, so the kit uses a plain
        // connection to the test's port.
        System.setProperty("speechkit.host", "localhost");
        System.setProperty("speechkit.port", String.valueOf(port));
        System.setProperty("speechkit.secure", "false");
        SpeechKitWrapper.initialize(RuntimeEnvironment.getApplication());
        Recognizer recognizer = SpeechKitWrapper.getSpeechKit().createRecognizer("websearch", 2, "eng-USA", listener, null);
        recognizer.start();
        return recognizer;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 s of real time and polls every 5 ms; fail throws, so the loop ends
        // only when the condition holds.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Without this, listener callbacks posted to the main looper would never run and no
            // condition could become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertHypotheses() {
        assertEquals(2, results.getResultCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(TEXTS[i], results.getResult(i).getText());
            assertEquals(CONFIDENCES[i], results.getResult(i).getConfidence());
        }
    }

    @Test
    public void recognitionEndsAtTheEndOfSpeechAndReturnsTheHypothesesInOrder() throws Exception {
        server = new SpeechServer(0, TEXTS, CONFIDENCES);
        // The tone lasts 700 ms and is followed by endless silence, which is what should end the
        // recording.
        Device.speak(1500, 700, 2); // a second of quiet before the speech does not end it
        start(server.getPort());
        await(() -> results != null);
        assertEquals(List.of("begin", "done", "results"), events);
        assertHypotheses();
        // the stop prompt that SpeechKitWrapper sets plays when the recording is done
        assertEquals(ShadowMediaPlayer.State.STARTED, prompts.get(0).getState());
    }

    @Test
    public void stopRecordingEndsTheStreamEarlyAndStillGetsTheResult() throws Exception {
        server = new SpeechServer(0, TEXTS, CONFIDENCES);
        // A negative tone length means the tone never ends, so only stopRecording can end this
        // recording.
        Device.speak(0, -1, 2);
        Recognizer recognizer = start(server.getPort());
        // Stopping waits until the recognizer reports a level above 70, once begin has fired.
        await(() -> events.contains("begin") && recognizer.getAudioLevel() > 70);
        recognizer.stopRecording();
        await(() -> results != null);
        assertEquals(List.of("begin", "done", "results"), events);
        assertHypotheses();
    }

    @Test
    public void cancelGetsNoResult() throws Exception {
        server = new SpeechServer(0, TEXTS, CONFIDENCES);
        Device.speak(0, -1, 2);
        Recognizer recognizer = start(server.getPort());
        await(() -> events.contains("begin"));
        recognizer.cancel();
        await(() -> error != null);
        // Waits 300 ms more, so a late done or results callback would show up in the check below.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(List.of("begin", "error"), events);
        assertEquals(SpeechError.CANCELLED, error.getErrorCode());
    }

    @Test
    public void theServersErrorFrameReachesOnErrorWithItsCode() throws Exception {
        server = new SpeechServer(0, TEXTS, CONFIDENCES);
        // A tone length of 0 makes the tone condition false for every sample, so the microphone
        // hears only silence.
        Device.speak(Integer.MAX_VALUE, 0, 2);
        Recognizer recognizer = start(server.getPort());
        await(() -> events.contains("begin"));
        recognizer.stopRecording();
        await(() -> error != null);
        // done comes before the error, so the recording ended normally and the failure is the
        // server's answer.
        assertEquals(List.of("begin", "done", "error"), events);
        assertEquals(SpeechServer.NO_AUDIO, error.getErrorCode());
    }

    @Test
    public void noServerIsANetworkErrorAndTheNextRecognitionConnectsAgain() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing it leaves nothing listening there, so the
        // first start cannot connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Device.speak(0, 300, 2);
        start(port);
        await(() -> error != null);
        assertEquals(SpeechError.NETWORK_ERROR, error.getErrorCode());

        // The server now binds the same port the failed attempt used.
        server = new SpeechServer(port, TEXTS, CONFIDENCES);
        Device.speak(0, 300, 2); // the failed recording may have heard the speech already
        // No new initialize, so the same kit must connect again after its network error.
        SpeechKitWrapper.getSpeechKit().createRecognizer("websearch", 2, "eng-USA", listener, null).start();
        await(() -> results != null);
        assertHypotheses();
    }
}
