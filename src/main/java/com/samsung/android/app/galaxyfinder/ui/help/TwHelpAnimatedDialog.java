/*
 * Animates a help dialog's content once it is attached to a window. The guide_hand view runs a
 * show animation, then alternates fading and flashing animations; mAnimationCount limits this to
 * two rounds before the view's animation is cleared. Separately, when the layout has
 * guide_arrow_layout, a handler walks four message codes 200 ms apart and starts the frame
 * animation on each arrow image in turn, from arrow_bottom1 to arrow_bottom4. The animations are
 * loaded once in init and reused each time the window is attached, and the window also gets the
 * full-screen flag.
 */
package com.samsung.android.app.galaxyfinder.ui.help;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.samsung.android.app.galaxyfinder.R;

public class TwHelpAnimatedDialog extends TwHelpDialog {


    /**
     * Loaded in init and started on the hand view; its listener drives the rest of the chain.
     */
    private Animation mShowAnimation;
    private Animation mFadingAnimation;
    private Animation mFlashingAnimation;
    /**
     * Set in onAttachedToWindow; the listeners only run for animations started on it, so it is set
     * by then.
     */
    private View mGoalAnimationView;

    private Handler mHandler;
    private View mArrowAnimationView;
    /**
     * Index 0 holds arrow_bottom4 and index 3 holds arrow_bottom1, so the stagger runs from index
     * 3 down to 0.
     */
    private AnimationDrawable[] mArrowAnimationDrawable = new AnimationDrawable[4];
    private ImageView[] mArrowImageView = new ImageView[4];

    /**
     * Message codes for the four arrow steps, handled in ascending order.
     */
    final int START_NOW_O1 = 1;
    final int START_NOW_O2 = 2;
    final int START_NOW_O3 = 3;
    final int START_NOW_O4 = 4;

    /**
     * Rounds of fade and flash left; reset to 2 whenever the show animation starts.
     */
    private int mAnimationCount = 0;

    private Animation.AnimationListener mFadingAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // NO-OP
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // NO-OP
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Fade leads straight into flash.
            mGoalAnimationView.startAnimation(mFlashingAnimation);
        }

    };

    private Animation.AnimationListener mFlashingAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // NO-OP
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // NO-OP
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Example: starting at 2, the first flash end leaves 1 and starts another fade; the
            // second leaves 0 and clears the animation, so fade and flash each run twice.
            mAnimationCount = mAnimationCount - 1;

            if (mAnimationCount > 0) {
                mGoalAnimationView.startAnimation(mFadingAnimation);
            } else {
                mGoalAnimationView.setAnimation(null);
            }
        }

    };

    private Animation.AnimationListener mShowAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Reset when the show animation starts rather than in init, so every replay of the
            // show animation gets both rounds again.
            mAnimationCount = 2;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // NO-OP
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mGoalAnimationView.startAnimation(mFadingAnimation);
        }

    };

    public TwHelpAnimatedDialog(Context context) {
        super(context);
        // Runs after the superclass constructor so getWindow is available for the flag.
        init(context);
    }

    public TwHelpAnimatedDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected TwHelpAnimatedDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Do initialization stuff
     * 
     * @param context Context used to create this dialog
     */
    private void init(Context context) {

        mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_magnification);
        mShowAnimation.setAnimationListener(mShowAnimationListener);

        mFadingAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_transform);
        mFadingAnimation.setAnimationListener(mFadingAnimationListener);

        mFlashingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_flash);
        mFlashingAnimation.setAnimationListener(mFlashingAnimationListener);

        // Added on top of the window flags that TwHelpDialog sets.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Looked up after super.onAttachedToWindow, once the content view is in place; layouts
        // without a hand view skip the animation chain.
        mGoalAnimationView = (View) findViewById(R.id.guide_hand);
        if (mGoalAnimationView != null) {
            mGoalAnimationView.startAnimation(mShowAnimation);
        }

        mArrowAnimationView = (View) findViewById(R.id.guide_arrow_layout);
        // The order is reversed against the view names, matching the index order of the arrays.
        mArrowImageView[0] = (ImageView) findViewById(R.id.arrow_bottom4);
        mArrowImageView[1] = (ImageView) findViewById(R.id.arrow_bottom3);
        mArrowImageView[2] = (ImageView) findViewById(R.id.arrow_bottom2);
        mArrowImageView[3] = (ImageView) findViewById(R.id.arrow_bottom1);

        // Arrow animation only runs for layouts that include guide_arrow_layout. Such layouts must
        // also contain the four arrow images with AnimationDrawable backgrounds, or the lookups
        // and casts in handleMessage fail.
        if (mArrowAnimationView != null) {
            // Created here, so it is bound to the Looper of the thread attaching the window,
            // normally the UI thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case START_NOW_O1:
                            // Each step reads the background, starts it through a post on the
                            // image's own queue, and schedules the next step 200 ms later, so the
                            // arrows start at 0, 200, 400 and 600 ms.
                            mArrowAnimationDrawable[3] =
                                    (AnimationDrawable) mArrowImageView[3].getBackground();
                            mArrowImageView[3].post(new Runnable() {
                                @Override
                                public void run() {
                                    mArrowAnimationDrawable[3].start();
                                }
                            });
                            sendEmptyMessageDelayed(START_NOW_O2, 200);
                            break;

                        case START_NOW_O2:
                            mArrowAnimationDrawable[2] =
                                    (AnimationDrawable) mArrowImageView[2].getBackground();
                            mArrowImageView[2].post(new Runnable() {
                                @Override
                                public void run() {
                                    mArrowAnimationDrawable[2].start();
                                }
                            });
                            sendEmptyMessageDelayed(START_NOW_O3, 200);
                            break;

                        case START_NOW_O3:
                            mArrowAnimationDrawable[1] =
                                    (AnimationDrawable) mArrowImageView[1].getBackground();
                            mArrowImageView[1].post(new Runnable() {
                                @Override
                                public void run() {
                                    mArrowAnimationDrawable[1].start();
                                }
                            });
                            sendEmptyMessageDelayed(START_NOW_O4, 200);
                            break;

                        case START_NOW_O4:
                            mArrowAnimationDrawable[0] =
                                    (AnimationDrawable) mArrowImageView[0].getBackground();
                            mArrowImageView[0].post(new Runnable() {
                                @Override
                                public void run() {
                                    mArrowAnimationDrawable[0].start();
                                }
                            });
                            // Last arrow, so no further message is sent.
                            break;
                        default:
                            break;
                    }
                }
            };

            // Sent without delay: the first arrow starts on the next pass of the message queue.
            mHandler.sendEmptyMessage(START_NOW_O1);
        }

        mShowAnimation.start();
    }

}
