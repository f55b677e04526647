/*
 * Shows one tag as a single-line, clickable text view with a fixed font size, typeface, side
 * padding and a text colour list that depends on state. Selection is also shown as an underline,
 * which is reapplied whenever the drawable state changes. getExpectedWidth gives the width that
 * row-packing code needs before the button has been laid out. playSelectAnimation fades the
 * background between two tag colours.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;
import com.samsung.android.app.galaxyfinder.util.FontLoader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class TagButton extends TextView {
    private TagData mData;
    private int mPadding;

    public TagButton(Context context ,TagData tagData) {
        super(context);
        mData = tagData;
        init();
    }

    /**
     * mData may be null; the button then has no text and starts unselected.
     */
    private void init() {
        boolean selected = false;
        setClickable(true);
        setFocusable(true);

        if(mData != null) {
            selected = mData.isSelected();
            setText(mData.getTextTagData());
        }

        setSelected(selected);
        setSingleLine();
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 
                getContext().getResources().getInteger(R.integer.integer_font_title_size_depth4));
        setTypeface(FontLoader.getFontTypeface(4));

        // The same mPadding is used for the side padding and by getExpectedWidth, so the two stay
        // consistent.
        mPadding = getContext().getResources().getDimensionPixelSize(R.dimen.tag_margin);
        setPadding(mPadding, 0, mPadding, 0);

        ColorStateList stateList = null;
        // If the colour list cannot be parsed, the exception is only printed and the text keeps
        // the default TextView colour.
        try {
            XmlResourceParser xmlParser = getResources().getXml(R.color.tagcloud_selector_txt_color);
            try {
                stateList = ColorStateList.createFromXml(getResources(),xmlParser);
            } finally {
                xmlParser.close();
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        if (stateList != null) {
            setTextColor(stateList);
        }
    }

    @Override
    protected void drawableStateChanged() {
        // setSelected changes the drawable state, so this hook keeps the underline flag in step
        // with selection; super must still run so the state-based text colour updates.
        if (isSelected()) {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            setPaintFlags(getPaintFlags() & (~(Paint.UNDERLINE_TEXT_FLAG)));
        }
        super.drawableStateChanged();
    }
	
    public TagData getTagData() {
        return mData;
    }

    /**
     * Before layout getWidth() is 0, so the text is measured instead. Example: the text measures
     * 120 px and mPadding is 16, giving 120 + 32 = 152. After layout it returns the laid-out width,
     * which already includes both side paddings.
     */
    public int getExpectedWidth() {
        int ExpectedWidth = getWidth();
        if(ExpectedWidth == 0) {
            ExpectedWidth += (int) getPaint().measureText(getText().toString());
            ExpectedWidth += mPadding * 2;
        }
        
        return ExpectedWidth;
    }

    /**
     * Runs from the normal to the pressed tag background over 500 ms when selecting, and back when
     * deselecting; ArgbEvaluator blends each colour channel, and the last frame's colour stays set.
     */
    public void playSelectAnimation(boolean isSeleted) {
        Integer colorFrom = getResources().getColor(R.color.tag_background_normal);
        Integer colorTo = getResources().getColor(R.color.tag_background_press);
        ValueAnimator bgAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), isSeleted ? colorFrom : colorTo, isSeleted ? colorTo : colorFrom);
        bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });

        bgAnimator.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {               
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) { 
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {          
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {           
            }
        });

        bgAnimator.setDuration(500);
        bgAnimator.start();
    }
}
