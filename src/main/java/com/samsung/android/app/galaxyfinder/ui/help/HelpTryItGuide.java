/*
 * Runs a numbered try-it tutorial by showing one full-screen help dialog per step and filling in
 * its text and hand-pointer position. Steps 1 and 2 are shown on request. showGuide(3) starts a
 * timed chain through the handler: each posted runnable dismisses the current dialog and calls
 * showGuide with the step that the previous call already stored in mGuideType. Step 5 ends the
 * chain by posting a runnable that finishes the activity. So mGuideType is shared state that
 * usually holds the next step rather than the one on screen, and setGuideType and preGuideType
 * move it back. Only step 2 positions its views from screen and scroll widths.
 */
package com.samsung.android.app.galaxyfinder.ui.help;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;

/**
 * Used to manage the help function of try it.
 */
public class HelpTryItGuide {

    /**
     * Reused by showGuide until dismissGuide sets it back to null; every other method that touches
     * it assumes showGuide was called first.
     */
    private TwHelpAnimatedDialog mHelpDialog = null;
    private Activity mActivity = null;
    /**
     * 0 means no guide is running; after steps 3 and 4 it already holds the following step, and
     * after step 5 it is reset to 0.
     */
    private int mGuideType = 0;
    private View viewGuidePointer = null;

    private Handler mHandler = null;
    private Runnable mCreategRunnable = null;
    private Runnable mFinishRunnable = null;

    public HelpTryItGuide(Activity activity) {
        mActivity = activity;
        // Bound to the Looper of the constructing thread, so the guide must be built on a thread
        // with a Looper, normally the UI thread.
        mHandler = new Handler();
        mCreategRunnable = new Runnable() {
            @Override
            public void run() {
                // The old dialog is dismissed and nulled first so showGuide creates a fresh dialog
                // for the next step; the destroyed check avoids showing a dialog for an activity
                // that is gone.
                dismissGuide();
                if (!mActivity.isDestroyed()) {
                    showGuide(mGuideType);
                }
            }
        };
        mFinishRunnable = new Runnable() {
            @Override
            public void run() {
                // Last step of the timed chain: closes the dialog and the activity together.
                dismissGuide();
                mActivity.finish();
            }
        };
    }

    /**
     * Get the type of the help guide
     * 
     * @return guide type
     */
    public int getGuideType() {
        return mGuideType;
    }

    /**
     * Step the guide type back for the steps that advance automatically.
     */
    public void setGuideType() {
        // Undoes the advance that showGuide made for the timed steps, so mGuideType names the step
        // whose layout is on screen: after showGuide(3) it is 4 and becomes 3, and after
        // showGuide(4) it is 5 and becomes 4. Any other value, including 0 after step 5, is left
        // as is.
        if (mGuideType == 4) {
            mGuideType = 3;
        } else if (mGuideType == 5) {
            mGuideType = 4;
        }
    }

    public void preGuideType() {
        // No bound check: called at 0 it yields -1, which showGuide treats as the default case and
        // shows no layout.
        mGuideType = mGuideType - 1;
    }

    /**
     * Show the new help guide with type
     * 
     * @param guideType
     */
    public void showGuide(int guideType) {
        mHandler.removeCallbacks(mCreategRunnable);
        mHandler.removeCallbacks(mFinishRunnable);
        // Stored before CreateDialog runs, so the mGuideType == 2 check inside it sees the
        // requested step.
        mGuideType = guideType;

        if (mHelpDialog == null) {
            mHelpDialog = new TwHelpAnimatedDialog(mActivity);
        }

        switch (guideType) {
            case 1:
                CreateDialog(R.layout.help_tryit_guide_one, TwHelpDialog.TouchMode.OPAQUE);
                break;
            case 2:
                CreateDialog(R.layout.help_tryit_guide_two, TwHelpDialog.TouchMode.OPAQUE);
                break;
            case 3:
                // Step 3 uses the layout named four and step 4 the one named three; the order
                // here, not the names, decides what is shown.
                CreateDialog(R.layout.help_tryit_guide_four, TwHelpDialog.TouchMode.OPAQUE);
                // Advancing before the delay means mCreategRunnable, 4000 ms later, calls
                // showGuide(4).
                mGuideType = 4;
                mHandler.postDelayed(mCreategRunnable, 4000);
                break;
            case 4:
                CreateDialog(R.layout.help_tryit_guide_three, TwHelpDialog.TouchMode.OPAQUE);
                // 4500 ms later mCreategRunnable calls showGuide(5).
                mGuideType = 5;
                mHandler.postDelayed(mCreategRunnable, 4500);
                break;
            case 5:
                CreateDialog(R.layout.help_tryit_guide_five, TwHelpDialog.TouchMode.OPAQUE);
                // Step 5 ends the chain: mFinishRunnable closes everything 3000 ms later, and
                // mGuideType returns to 0.
                mHandler.postDelayed(mFinishRunnable, 3000);
                mGuideType = 0;
                break;
            default:
                break;
        }

        // Uses the parameter, not mGuideType, because the timed steps have already advanced the
        // field; step 3 has no text case and keeps the layout's own text.
        showGuideText(guideType);
    }

    /**
     * Show the help text
     * 
     * @param step
     */
    public void showGuideText(int step) {
        // Requires mHelpDialog to be non-null, which showGuide guarantees; the null check on the
        // view covers layouts without text_guide_point.
        TextView tv = (TextView) mHelpDialog.findViewById(R.id.text_guide_point);
        if (tv != null) {
            // Steps map to strings with a shift after step 2: step 4 shows text 3 and step 5 shows
            // text 4.
            switch (step) {
                case 1:
                    tv.setText(mActivity.getResources().getString(R.string.tryit_guide_text_1));
                    break;
                case 2:
                    tv.setText(mActivity.getResources().getString(R.string.tryit_guide_text_2));
                    break;
                case 4:
                    tv.setText(mActivity.getResources().getString(R.string.tryit_guide_text_3));
                    break;
                case 5:
                    tv.setText(mActivity.getResources().getString(R.string.tryit_guide_text_4));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Create a new guide dialog with the specific layout.
     * 
     * @param layoutID
     */
    private void CreateDialog(final int layoutID, TwHelpDialog.TouchMode touchTranceparent) {
        // Settings are applied again on every call because the same dialog may be reused with a
        // new layout.
        mHelpDialog.setShowWrongInputToast(false);
        mHelpDialog.setOwnerActivity(mActivity);
        mHelpDialog.setTouchTransparencyMode(touchTranceparent);
        mHelpDialog.setContentView(layoutID);

        // Window attributes are changed before show so the dialog fills the whole screen.
        WindowManager.LayoutParams params = mHelpDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mHelpDialog.getWindow().setAttributes(params);
        mHelpDialog.show();
        // The view lookups in calculateGuideLocation need the content view, which was set above.
        if (mGuideType == 2) {
            calculateGuideLocation();
        }
    }

    public void dismissGuide() {
        mHandler.removeCallbacks(mCreategRunnable);
        mHandler.removeCallbacks(mFinishRunnable);
        if (mHelpDialog != null) {
            mHelpDialog.dismiss();
            mHelpDialog = null;
        }
    }

    /**
     * load the guide hand pointer view
     * 
     */
    public View loadGuideHandPointer() {
        // With no dialog it returns the view found by the previous call, or null if none was ever
        // found.
        if (mHelpDialog != null) {
            viewGuidePointer = (View) mHelpDialog.findViewById(R.id.guide_hand);
        }
        return viewGuidePointer;
    }

    /**
     * Calculate the help guide location according to the screen parameters and update the location
     * in memory.
     */
    private void calculateGuideLocation() {
        int screenWidth = this.getScreenWidth();
        int buttonWidth = GalaxyFinderApplication.getInstance().getButtonWidth();
        int totalWidth = GalaxyFinderApplication.getInstance().getTotalWidth();
        final int tagCloudLeftMargin = mActivity.getResources().getDimensionPixelSize(
                R.dimen.search_result_gridview_margin_left);
        final int pointerLeftMargin = mActivity.getResources().getDimensionPixelSize(
                R.dimen.help_text_guide_hand_layout_margin_left);
        final int arrowLeftMargin = mActivity.getResources().getDimensionPixelSize(
                R.dimen.help_text_guide_arrow_layout_margin_left);
        final int textLeftMargin = mActivity.getResources().getDimensionPixelSize(
                R.dimen.help_text_guide_point_layout_margin_left);
        final int pointerWidth = mActivity.getResources().getDimensionPixelSize(
                R.dimen.help_text_guide_hand_image_width);
        int extraWidth = GalaxyFinderApplication.getInstance().getExtraScrollWidth();
        // Scroll distance needed to bring the end of the content into view: content width beyond
        // the screen plus the tag-cloud margin, the extra scroll width and a constant 80. Example:
        // totalWidth 1500, screen 1080, margin 20 and extra 0 give 1500 - 1080 + 20 + 0 + 80 =
        // 540.
        int scrollWidth = totalWidth - screenWidth + tagCloudLeftMargin + extraWidth + 80;
        // When the content fits on screen the sum can be negative (totalWidth 800 gives -180), and
        // no scroll is needed.
        if (scrollWidth < 0) {
            scrollWidth = 0;
        }
        GalaxyFinderApplication.getInstance().setScrollWidth(scrollWidth);
        // Places the hand so its centre meets the centre of the last button after scrolling.
        // Continuing the example with buttonWidth 200, pointerWidth 60 and pointerLeftMargin 10:
        // 1500 - 100 - 30 - 540 + 20 - 10 = 840. The halves use integer division.
        int left = totalWidth - buttonWidth / 2 - pointerWidth / 2 - scrollWidth
                + tagCloudLeftMargin - pointerLeftMargin;

        // guide hand
        View guidePointer = (View) mHelpDialog.findViewById(R.id.guide_hand);
        // The guide-two layout must contain guide_hand, guide_arrow and text_guide_point as
        // children of a RelativeLayout, or the lookup or cast fails.
        RelativeLayout.LayoutParams pointerParams = (RelativeLayout.LayoutParams) guidePointer
                .getLayoutParams();
        pointerParams.setMarginStart(left);
        guidePointer.setLayoutParams(pointerParams);

        // guide arrow
        View guideArrow = (View) mHelpDialog.findViewById(R.id.guide_arrow);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideArrow
                .getLayoutParams();
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) guideArrow
                .getLayoutParams();
        // Arrow and text are offset from the same left value, so they move together with the hand.
        arrowParams.setMarginStart(left + arrowLeftMargin);
        guideArrow.setLayoutParams(arrowParams);

        // guide text
        View guideText = (View) mHelpDialog.findViewById(R.id.text_guide_point);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) guideText
                .getLayoutParams();
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) guideText
                .getLayoutParams();
        textParams.setMarginStart(left - textLeftMargin);

        guideText.setLayoutParams(textParams);
    }

    /**
     * Get the screen width of current application by display.
     * 
     * @return - return the width of the screen
     */
    private int getScreenWidth() {
        // Width in pixels of the display the activity's window is on.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
