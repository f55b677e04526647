/*
 * Runs a voice-input screen that creates a recognizer through SpeechKitWrapper and moves it
 * through IDLE, PREPARING, LISTENING and RECOGNIZING. It returns every recognized text to the
 * caller as RecognizerIntent.EXTRA_RESULTS with RESULT_OK. Recognizer callbacks post their state
 * changes through runOnUiThread, and setState is the one place that updates views and starts the
 * animation loops. RecognizerHandler carries all delayed work: the first start after 250 ms, the
 * 350 ms gap between the ready sound and recording, a 10 ms sampling loop and two 33 ms redraw
 * loops, each of which reschedules itself only while the state still matches.
 * removeAllHandlerMessage cancels that work on pause, on destroy and when the closing broadcast
 * arrives.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotec.nmdp.speechkit.Recognition;
import com.ixnotec.nmdp.speechkit.Recognizer;
import com.ixnotec.nmdp.speechkit.SpeechError;
import com.samsung.android.app.galaxyfinder.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as its own click listener, recognizer listener and release listener, so all three kinds of
 * events act on the fields of this one instance.
 */
public class VoiceInputActivity extends Activity implements View.OnClickListener, Recognizer.Listener, SpeechKitWrapper.OnSpeechKitReleasedListener {
    TextView mTextViewMessage;
    private ImageView mImageViewEffectCustom;
    private ImageButton mImageButtonMicrophone;
    private Button mButtonCancel;
    private Button mButtonRetry;

    private String mPrompt;
    private String mLanguageCode;
    /**
     * Written only through setState, which keeps the views in step with it; the handler loops read
     * it to decide whether to reschedule themselves.
     */
    private RecognizerState mState = RecognizerState.IDLE;
    /**
     * Replaced on every startRecognizer call and set to null when the speech kit reports release,
     * so every use checks it for null first.
     */
    private Recognizer mRecognizer;
    /**
     * Sliding window of recent audio levels: both samplers drop the oldest entry when size exceeds
     * 4 before adding, so it holds at most five values; every state except LISTENING clears it.
     */
    private ArrayList<Float> mAudioLevelArray;
    private RecognizerHandler mHandler;
    private AudioManager mAudioManager;

    /**
     * Size of the effect view, read on entering LISTENING or RECOGNIZING; every animation bitmap
     * is sized from these.
     */
    private int mAnimWidth;
    private int mAnimHeight;
    /**
     * Raw scale of the previous bar, mixed into the next one for smoothing; reset to 0 each time
     * LISTENING starts.
     */
    private float mPowerLevelBefore = 0;
    private SoundPool mSoundPool;
    private int mSoundCorrect;

    /**
     * Pixels the recognizing sweep advances per nominal 33 ms frame, computed in
     * setState(RECOGNIZING).
     */
    private double mAnimGreenDotDefaultStep;
    private long mAnimPreviousTime;

    /**
     * Set once SpeechKitWrapper reports release; after that, onPause and onDestroy no longer call
     * cancel on the recognizer.
     */
    private boolean mIsAlreadySpeechKitReleased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Volume keys then adjust the music stream, the same stream the ready sound plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.voice_input_activity);
        mTextViewMessage = (TextView) findViewById(R.id.voice_input_prompt_text);

        // Shadow offset is 10% of the configured maximum and blur is 10% of that offset; for
        // example a maximum of 20 gives dy 2 and radius 0.2.
        float max = getResources().getInteger(R.integer.text_max_shadow);
        float dx = 0.0f;
        float dy = max * 0.1f;
        float radius = dy * 0.1f;
        mTextViewMessage.setShadowLayer(radius, dx, dy, getResources().getColor(R.color.text_shadow_layer_color));
        // On every text change, switches to the multi-line size when the message wraps past one
        // line and back to the single-line size otherwise.
        mTextViewMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                if (mTextViewMessage.getLineCount() > 1) {
                    mTextViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.text_size_dinamic_multi_line));
                } else {
                    mTextViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.text_size_dinamic));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        mImageViewEffectCustom = (ImageView) findViewById(R.id.voice_input_effect_custom);
        mImageButtonMicrophone = (ImageButton) findViewById(R.id.voice_input_microphone);
        mButtonCancel = (Button) findViewById(R.id.voice_input_cancel);
        mButtonRetry = (Button) findViewById(R.id.voice_input_retry);

        // Effect hidden, Retry gone and microphone disabled until setState(IDLE) at the end of
        // onCreate enables it.
        mImageViewEffectCustom.setVisibility(View.INVISIBLE);
        mButtonRetry.setVisibility(View.GONE);
        mImageButtonMicrophone.setEnabled(false);

        mImageButtonMicrophone.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mButtonRetry.setOnClickListener(this);

        // Appends the button role to the accessibility description so screen readers announce the
        // microphone as a button.
        mImageButtonMicrophone.setContentDescription(mImageButtonMicrophone.getContentDescription() + " "
                + getString(R.string.tw_action_button));

        mHandler = new RecognizerHandler(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mAudioLevelArray = new ArrayList<Float>();
        // Up to five simultaneous streams on the music stream; load works asynchronously and
        // returns the sample ID that startRecognizer later plays.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundCorrect = mSoundPool.load(getBaseContext(), R.raw.voice_search_ready, 1);

        // The caller's locale tag; startRecognizer converts it to the speech service's code.
        mLanguageCode = getIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
        mPrompt = getString(R.string.voice_input_activity_prompt);

        // Registered here and unregistered in onDestroy; the matching broadcast closes this
        // screen.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.sec.android.app.translator.MAIN_FRAGMENT_FINISHED");
        registerReceiver(mReceiver, mIntentFilter);
        // Recognition starts by itself 250 ms after creation, through the handler rather than by a
        // direct call.
        mHandler.sendEmptyMessageDelayed(RecognizerHandler.MSG_START_RECOGNIZER, 250);

        // Enables the microphone; the pending start message later moves the state to PREPARING.
        setState(RecognizerState.IDLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageButtonMicrophone.setClickable(true);
        mButtonCancel.setClickable(true);
        mButtonRetry.setClickable(true);
    }

    @Override
    public void onPause() {
        // Pending messages are dropped first, so no delayed start, sampling or animation runs
        // after the session is cancelled.
        removeAllHandlerMessage();

        // Cancels only a session that is active, whose recognizer is still held and whose speech
        // kit has not been released.
        if (mState != RecognizerState.IDLE && !SpeechKitWrapper.isReleased() && mRecognizer != null) {
            if (!mIsAlreadySpeechKitReleased) {
                mRecognizer.cancel();
            }
        }

        mAudioManager.abandonAudioFocus(null);
        mAudioManager.stopBluetoothSco();
        // After a pause the screen rests in IDLE with the prompt and Retry shown; onResume does
        // not restart recognition, so the user must press Retry or the microphone.
        mTextViewMessage.setText(R.string.speech_prompt);
        setState(RecognizerState.IDLE);
        mButtonRetry.setVisibility(View.VISIBLE);

        // Clicks stay blocked until onResume turns them back on.
        mImageButtonMicrophone.setClickable(false);
        mButtonCancel.setClickable(false);
        mButtonRetry.setClickable(false);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        removeAllHandlerMessage();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);

        if (mState != RecognizerState.IDLE && !SpeechKitWrapper.isReleased() && mRecognizer != null) {
            if (!mIsAlreadySpeechKitReleased) {
                mRecognizer.cancel();
            }
        }

        setState(RecognizerState.IDLE);

        // SoundPool is released once and set to null.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }

        // Stops release notifications from reaching this destroyed instance.
        SpeechKitWrapper.removeOnSpeechKitReleasedListener(this);

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The microphone acts by state: IDLE starts a new session, PREPARING is ignored, LISTENING
        // stops recording so the recognizer moves on to recognizing, and RECOGNIZING cancels the
        // session.
        switch (view.getId()) {
            case R.id.voice_input_microphone: {
                switch (mState) {
                    case IDLE:
                        startRecognizer();
                        break;
                    case PREPARING:
                        break;
                    case LISTENING:
                        if (mRecognizer != null) {
                            mRecognizer.stopRecording();
                        }
                        break;
                    case RECOGNIZING:
                        if (mRecognizer != null) {
                            mRecognizer.cancel();
                        }
                        break;
                }
                break;
            }
            case R.id.voice_input_cancel: {
                if (mRecognizer != null) {
                    mRecognizer.cancel();
                }
                // Finishes without calling setResult, so the caller receives the default
                // RESULT_CANCELED.
                finish();
                break;
            }
            case R.id.voice_input_retry: {
                final AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Modes 2 and 3 are an ongoing call or communication
                if (amanager.getMode() == 2 || amanager.getMode() == 3) {
                    Toast.makeText(this, R.string.voice_input_bluetooth_connected_toast, Toast.LENGTH_SHORT).show();
               } else {
                   startRecognizer();
                }

                break;
            }
        }

    }

    /**
     * Releases audio focus and Bluetooth SCO at once, then posts the UI change; codes 2 and 3 show
     * the network message, 5 the plain speech prompt, 1 the permissions message and any other code
     * a fallback string.
     */
    public void onError(Recognizer recognizer, SpeechError error) {
        int stringID;

        mAudioManager.abandonAudioFocus(null);
        mAudioManager.stopBluetoothSco();

        switch (error.getErrorCode()) {
            case 3:
            case 2: {
                stringID = R.string.voice_info_networks_error;
                break;
            }
            case 5: {
                stringID = R.string.speech_prompt;
                break;
            }
            case 1: {
                stringID = R.string.voice_input_app_permissions_error;
                break;
            }
            default: {
                stringID = 2131361919;
                break;
            }
        }

        // The string is resolved before posting, so the runnable only touches views.
        final String message = getString(stringID);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setState(RecognizerState.IDLE);
                mTextViewMessage.setText(message);
                mButtonRetry.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Takes transient focus so other playback yields while recording, and starts SCO so a
     * Bluetooth headset microphone can be used.
     */
    public void onRecordingBegin(Recognizer recognizer) {
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mAudioManager.startBluetoothSco();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Entering LISTENING starts the sampling and bar-drawing loops.
                setState(RecognizerState.LISTENING);
            }
        });
    }

    /**
     * Releases the audio taken in onRecordingBegin; the RECOGNIZING state then starts the sweep
     * animation.
     */
    public void onRecordingDone(Recognizer recognizer) {
        mAudioManager.abandonAudioFocus(null);
        mAudioManager.stopBluetoothSco();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setState(RecognizerState.RECOGNIZING);
            }
        });
    }

    /**
     * The IDLE change is posted to the UI thread while sendResult runs directly on this thread and
     * finishes the activity.
     */
    public void onResults(Recognizer recognizer, Recognition results) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setState(RecognizerState.IDLE);
            }
        });

        sendResult(results);
    }

    @Override
    public void onSpeechKitReleased() {
        mIsAlreadySpeechKitReleased = true;
        // Dropping the reference makes every later recognizer use skip its null-guarded call.
        mRecognizer = null;
    }

    /**
     * Any previous recognizer reference is dropped without cancel; on success the order is
     * register for release, enter PREPARING, play the ready sound, and call start 350 ms later
     * through MSG_RECOGNIZE.
     */
    private synchronized void startRecognizer() {
        String languageCode = null;

        if (mRecognizer != null) {
            mRecognizer = null;
        }

        try {
            // Unlisted tags map to null, which is passed on to createRecognizer as it is.
            languageCode = getNmspLanguageCode(mLanguageCode);

            mRecognizer = SpeechKitWrapper.getInstance().createRecognizer(
                    "websearch", 2, languageCode, this,
                    null);

            if (mRecognizer != null) {
                SpeechKitWrapper.addOnSpeechKitReleasedListener(this);

                setState(RecognizerState.PREPARING);
                mSoundPool.play(mSoundCorrect, 1, 1, 0, 0, 1);
                mHandler.sendEmptyMessageDelayed(RecognizerHandler.MSG_RECOGNIZE, 350);
            } else {
                // A null recognizer shows an error with Retry visible; the exception path below
                // shows the same text but leaves Retry as it was.
                setState(RecognizerState.IDLE);
                mTextViewMessage.setText(getString(2131361920));
                mButtonRetry.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            setState(RecognizerState.IDLE);
            mTextViewMessage.setText(getString(2131361920));
            Log.e("Translator", e.getMessage());
        }
    }

    /**
     * Copies every hypothesis text in the recognizer's order; zero results still return RESULT_OK
     * with an empty list.
     */
    private void sendResult(Recognition results) {
        Intent intent = new Intent();
        final ArrayList<String> value = new ArrayList<String>();
        int resultCount = results.getResultCount();

        for (int i = 0; i < resultCount; i++) {
            value.add(results.getResult(i).getText());
        }

        intent.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, value);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Samples the level every 10 ms while LISTENING and stops rescheduling as soon as the state
     * changes or the recognizer is gone.
     */
    private void getAudioLevel() {
        if (mState == RecognizerState.LISTENING && mRecognizer != null) {
            if (mAudioLevelArray.size() > 4) {
                mAudioLevelArray.remove(0);
            }
            mAudioLevelArray.add(mRecognizer.getAudioLevel());
            mHandler.sendEmptyMessageDelayed(RecognizerHandler.MSG_GET_VOLUME, 10);
        }
    }

    /**
     * Redraws about every 33 ms while LISTENING and also adds one sample, so the window holds the
     * latest five values from either loop.
     */
    private void updateRms() {

        if (mState == RecognizerState.LISTENING && mRecognizer != null) {
            if (mAudioLevelArray.size() > 4) {
                mAudioLevelArray.remove(0);
            }

            mAudioLevelArray.add(mRecognizer.getAudioLevel());

            // The bitmap is 4 px shorter than the view, and both passes below use that height for
            // their middle.
            Bitmap bitmap = Bitmap.createBitmap(mAnimWidth, mAnimHeight - 4, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(70);
            paint.setStyle(Paint.Style.FILL);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            // One column per window slot; for example a width of 500 gives cw 100 and circle
            // centres at 50, 150, 250, 350 and 450.
            final int cw = mAnimWidth / 5;

            float shaderCx;
            float shaderCy = cw / 2.0f;
            float shaderRadius = cw * 0.7f;

            int[] colors = {
                    0xFF1892DE, 0x00FFFFFF
            };
            float[] positions = {
                    0.2f, 1.0f
            };

            float tmpDy;
            float tmpSy;
            float dy;
            float sy;

            int i;
            for (i = 0; i < mAudioLevelArray.size(); i++) {
                canvas.save();
                tmpDy = (float) mAudioLevelArray.get(i);
                // Levels are clamped to 20..85 and mapped onto 0..1; for example 52.5 becomes 0.5,
                // and anything at or below 20 becomes 0.
                if (tmpDy > 85.0f) {
                    tmpDy = 85.0f;
                } else if (tmpDy < 20.0f) {
                    tmpDy = 20.0f;
                }
                tmpDy = (tmpDy - 20.0f) / 65.0f;

                // Slightly curved gain up to 3: 0.5 gives 3 × 0.5^1.1 ≈ 1.40, and 1 gives 3.
                tmpSy = (3.0f * (float) Math.pow(tmpDy, 1.1));

                // Blends 80% of this sample with 20% of the previous raw scale; with tmpSy 1.40
                // and a previous 0, sy is 1.12.
                sy = tmpSy * 0.8f + mPowerLevelBefore * 0.2f;
                mPowerLevelBefore = tmpSy;

                // Quiet columns fade, with sy 0.5 giving alpha 50, while louder ones are fully
                // opaque.
                if (sy < 1.0) {
                    paint.setAlpha((int) (100 * sy));
                } else {
                    paint.setAlpha(255);
                }

                // The circle's centre at cw/2 becomes cw·sy/2 after scaling, so this offset puts
                // it at the vertical middle; save and restore undo the transform for each column.
                dy = mAnimHeight / 2.0f - (cw * sy / 2.0f);
                canvas.translate(0.0f, dy);
                canvas.scale(1.0f, sy);

                shaderCx = shaderCy + i * cw;
                Shader radialGradientShader = new RadialGradient(shaderCx, shaderCy, shaderRadius, colors,
                        positions, Shader.TileMode.CLAMP);
                paint.setShader(radialGradientShader);

                // The circle radius cw exceeds the gradient radius 0.7·cw, and CLAMP keeps the
                // transparent end colour, so the outer ring stays invisible.
                canvas.drawCircle(i * cw + shaderCy, shaderCy, cw, paint);
                canvas.restore();
            }

            // Second pass draws pills from slot 1 on, centred at i·stepWidth, which falls on the
            // boundaries between circle columns.
            float stepWidth = mAnimWidth / 5.0f;
            float pillWidth = stepWidth;
            float pillMaxHeight = pillWidth * 3.0f;
            float pillMiddleHeight = (mAnimHeight - 4) / 2.0f;
            float pillHalfWidth = pillWidth / 2.0f;
            float pillHeight;
            // Far end of the mirrored vertical gradient; with a drawing height of 200 and
            // stepWidth 100 it lies at 100 − 300/2.7 ≈ −11.1.
            float barHeight = (mAnimHeight - 4) / 2.0f - pillMaxHeight / 2.7f;

            Shader linearGradientShader = new LinearGradient(0.0f, ((mAnimHeight - 4) / 2.0f), 0.0f,
                    barHeight, 0xFF1892DE, 0x00FFFFFF, Shader.TileMode.MIRROR);
            paint.setShader(linearGradientShader);

            for (i = 1; i < mAudioLevelArray.size(); i++) {
                tmpDy = (float) mAudioLevelArray.get(i);
                // Zero samples get no pill.
                if (tmpDy == 0.0f)
                    continue;
                if (tmpDy > 85.0) {
                    tmpDy = 85.0f;
                } else if (tmpDy < 20.0) {
                    tmpDy = 20.0f;
                }

                tmpDy = (tmpDy - 20.0f) / 65.0f;
                tmpSy = (3.0f * (float) Math.pow(tmpDy, 1.1));

                // mPowerLevelBefore is not updated here, so each pill blends with the last raw
                // scale left by the circle pass.
                sy = tmpSy * 0.8f + mPowerLevelBefore * 0.2f;

                if (sy < 1.0) {
                    paint.setAlpha((int) (100 * sy));
                } else {
                    paint.setAlpha(150);
                }

                // Half-height equals stepWidth/sy capped at the middle: with stepWidth 100, sy 2
                // gives 50, while sy 0.5 or 0 (an infinite quotient) is capped at the middle.
                pillHeight = Math.min(pillMiddleHeight, (pillMaxHeight / 3.0f) / sy);

                canvas.drawRect(i * stepWidth - pillHalfWidth,
                        pillMiddleHeight - pillHeight,
                        i * stepWidth + pillHalfWidth,
                        pillMiddleHeight + pillHeight, paint);
            }

            mImageViewEffectCustom.setImageBitmap(bitmap);
            mHandler.sendEmptyMessageDelayed(RecognizerHandler.MSG_GET_VOLUME_UPDATE, 33);
        }
    }

    /**
     * Slides a gradient band 43% of the view wide from left to right; the next position travels in
     * the message's obj, and once the band reaches the right edge it restarts fully off the left
     * edge.
     */
    private void updateProcessing(float position) {
        if (mState == RecognizerState.RECOGNIZING && mRecognizer != null) {
            Bitmap bitmap = Bitmap.createBitmap(mAnimWidth, mAnimHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();

            final int[] colors = {
                    0x00ffffff, 0xFF0DB0A0, 0x00ffffff
            };

            final float[] positions = {
                    0.0f, 0.5f, 1.0f
            };

            // Scale the step by the elapsed time so the dot keeps its speed when frames are late
            final long currentAnimTime = System.currentTimeMillis();
            final long timeInterval = currentAnimTime - mAnimPreviousTime;
            mAnimPreviousTime = currentAnimTime;
            // Never below the default step: with a default of 10 px, 50 ms elapsed gives 15 px,
            // while 20 ms still gives 10 px.
            final double adpativeDefaultStep = Math.max(mAnimGreenDotDefaultStep, mAnimGreenDotDefaultStep
                    * (timeInterval / (33.333333333333336)));
            float currentPos = (float) (position + adpativeDefaultStep);
            float greenDotRectWidth = mAnimWidth * 0.43f;

            paint.setShader(new LinearGradient(currentPos, 0.0f, currentPos + greenDotRectWidth, 0.0f, colors,
                    positions, Shader.TileMode.CLAMP));
            RectF rect = new RectF();
            rect.left = currentPos;
            rect.top = 10.0f;
            rect.right = currentPos + greenDotRectWidth;
            rect.bottom = mAnimHeight - 5;
            canvas.drawRoundRect(rect, 150.0f, 100.0f, paint);

            Message msg = mHandler.obtainMessage();
            msg.what = RecognizerHandler.MSG_ANIMATION_RECOGNIZING;
            mImageViewEffectCustom.setImageBitmap(bitmap);

            // The Float stored here is unboxed by handleMessage and fed back into this method.
            if (currentPos >= mAnimWidth) {
                msg.obj = -1.0f * greenDotRectWidth;
            } else {
                msg.obj = currentPos;
            }
            mHandler.sendMessageDelayed(msg, 33);
        }
    }

    /**
     * Besides updating views, PREPARING requests audio focus, and LISTENING and RECOGNIZING start
     * their loops only when the view already has a nonzero size; otherwise no animation runs for
     * that state.
     */
    private void setState(RecognizerState state) {
        mState = state;
        switch (mState) {
            case IDLE: {
                mAudioLevelArray.clear();
                mImageButtonMicrophone.setBackgroundResource(R.drawable.voice_input_microphone_selector);
                mImageViewEffectCustom.setVisibility(View.INVISIBLE);
                mImageButtonMicrophone.setEnabled(true);
                mImageButtonMicrophone.setSoundEffectsEnabled(true);
                break;
            }
            case PREPARING: {
                mAudioLevelArray.clear();
                mTextViewMessage.setText(getString(R.string.tw_speaknow_popup_text));
                mButtonRetry.setVisibility(View.GONE);
                mImageButtonMicrophone.setEnabled(false);
                mImageButtonMicrophone.setSoundEffectsEnabled(true);
                mImageViewEffectCustom.setVisibility(View.INVISIBLE);
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                break;
            }
            case LISTENING: {
                if (mPrompt != null) {
                    mTextViewMessage.setText(mPrompt);
                }

                mImageButtonMicrophone.setBackgroundResource(R.drawable.voice_input_microphone_loop_selector);
                mImageButtonMicrophone.setEnabled(true);
                mImageButtonMicrophone.setSoundEffectsEnabled(false);
                mImageViewEffectCustom.setVisibility(View.VISIBLE);
                mAnimWidth = mImageViewEffectCustom.getWidth();
                mAnimHeight = mImageViewEffectCustom.getHeight();
                if (mAnimWidth > 0 && mAnimHeight > 0) {
                    mPowerLevelBefore = 0;
                    getAudioLevel();
                    updateRms();
                }
                break;
            }
            case RECOGNIZING: {
                mAudioLevelArray.clear();
                mTextViewMessage.setText(getString(2131361921));
                mImageButtonMicrophone.setBackgroundResource(R.drawable.voice_input_waiting_loop_selector);
                mImageButtonMicrophone.setSoundEffectsEnabled(true);
                mImageViewEffectCustom.setVisibility(View.VISIBLE);
                mAnimWidth = mImageViewEffectCustom.getWidth();
                mAnimHeight = mImageViewEffectCustom.getHeight();
                if (mAnimWidth > 0 && mAnimHeight > 0) {
                    float greenDotRectWidth = mAnimWidth * 0.43f;
                    // The band covers the width plus its own width in 70 frames; for example a
                    // width of 500 gives a band of 215 and a step of 715/70 ≈ 10.2 px.
                    mAnimGreenDotDefaultStep = ((double) (mAnimWidth + greenDotRectWidth) / 70);
                    mAnimPreviousTime = System.currentTimeMillis();
                    // Starts with the band's right edge at x = 0, just out of view.
                    updateProcessing(-1.0f * greenDotRectWidth);
                }
                break;
            }
        }
    }

    /**
     * The state under the other version's name, VoiceState (the same four states), which its
     * runnables set.
     */
    void setState(VoiceState state) {
        setState(RecognizerState.valueOf(state.name()));
    }

    /**
     * Holds the activity through a weak reference and ignores messages once the activity is gone
     * or finishing, so delayed loops end on their own.
     */
    private static class RecognizerHandler extends Handler {
        private static final int MSG_START_RECOGNIZER = 0;
        private static final int MSG_GET_VOLUME_UPDATE = 1;
        private static final int MSG_RECOGNIZE = 2;
        private static final int MSG_ANIMATION_RECOGNIZING = 3;
        private static final int MSG_GET_VOLUME = 4;

        private final WeakReference<VoiceInputActivity> mTarget;

        RecognizerHandler(VoiceInputActivity target) {
            mTarget = new WeakReference<VoiceInputActivity>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceInputActivity target = mTarget.get();

            if (target != null && !target.isFinishing()) {
                switch (msg.what) {
                    case MSG_START_RECOGNIZER: {
                        target.startRecognizer();
                        break;
                    }
                    case MSG_GET_VOLUME_UPDATE: {
                        target.updateRms();
                        break;
                    }
                    case MSG_RECOGNIZE: {
                        if (target.mRecognizer != null) {
                            target.mRecognizer.start();
                        }
                        break;
                    }
                    case MSG_ANIMATION_RECOGNIZING: {
                        float newPosition = (Float) msg.obj;
                        target.updateProcessing(newPosition);
                        break;
                    }
                    case MSG_GET_VOLUME: {
                        target.getAudioLevel();
                        break;
                    }

                }

            }
        }
    }

    /**
     * IDLE permits a new start, and PREPARING covers the span from creating the recognizer until
     * its recording callback arrives.
     */
    private enum RecognizerState {
        PREPARING,
        IDLE,
        LISTENING,
        RECOGNIZING
    }

    /**
     * Closes without setting a result, after clearing pending handler work.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sec.android.app.translator.MAIN_FRAGMENT_FINISHED")) {
                removeAllHandlerMessage();
                finish();
            }
        }
    };

    // Maps a locale tag to the language code expected by the speech service
    private String getNmspLanguageCode(String language) {
        // Matching is exact and case-sensitive, so a tag such as "en-us" or a bare "en" falls
        // through to null.
        if (language.equals("ko-KR")) {
            return "kor-KOR";
        } else if (language.equals("en-US")) {
            return "eng-USA";
        } else if (language.equals("en-GB")) {
            return "eng-GBR";
        } else if (language.equals("zh-CN")) {
            return "cmn-CHN";
        } else if (language.equals("ja-JP")) {
            return "jpn-JPN";
        } else if (language.equals("fr-FR")) {
            return "fra-FRA";
        } else if (language.equals("es-ES")) {
            return "spa-XLA";
        } else if (language.equals("de-DE")) {
            return "deu-DEU";
        } else if (language.equals("it-IT")) {
            return "ita-ITA";
        } else if (language.equals("pt-BR")) {
            return "por-BRA";
        } else {
            return null;
        }
    }

    /**
     * Clears each of the five message codes by name, so a new code added to the handler must also
     * be added here.
     */
    private void removeAllHandlerMessage() {
        mHandler.removeMessages(RecognizerHandler.MSG_START_RECOGNIZER);
        mHandler.removeMessages(RecognizerHandler.MSG_GET_VOLUME_UPDATE);
        mHandler.removeMessages(RecognizerHandler.MSG_RECOGNIZE);
        mHandler.removeMessages(RecognizerHandler.MSG_ANIMATION_RECOGNIZING);
        mHandler.removeMessages(RecognizerHandler.MSG_GET_VOLUME);
    }
}
