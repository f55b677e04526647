/*
 * An ImageView that can clip its drawing to a rounded rectangle. Clipping is on only after
 * setCornerRadius receives a positive radius. setRoundArea picks which corners look rounded by
 * stretching the clip rectangle past one edge, so the corners on that side fall outside the view.
 */
package com.samsung.android.app.galaxyfinder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.widget.ImageView;

public class RoundClipImageView extends ImageView {

    private static final String TAG = RoundClipImageView.class.getSimpleName();

    private boolean clipEnabled = false;
    private Path clipPath = new Path();
    private float cornerRadius = 0;
    private int roundArea = 0;

    public RoundClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundClipImageView(Context context) {
        super(context);
    }


    public void setCornerRadius(float radius) {
        // A zero or negative radius turns clipping off but keeps the old cornerRadius.
        clipEnabled = false;
        if (radius > 0) {
            clipEnabled = true;
            cornerRadius = radius;
        }
    }

    public void setRoundArea(int area) {
        roundArea = area;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (clipEnabled) {
            RectF rectF;
            switch (roundArea) {
                case 0:
                    rectF = new RectF(0, 0, w, h);
                    break;

                case 1:
                    // Area 1: the rectangle reaches cornerRadius below the bottom, so only the top
                    // corners show rounding.
                    rectF = new RectF(0,0, w, h + cornerRadius);
                    break;

                case 2:
                    // Area 2: the rectangle starts cornerRadius left of the view, so only the
                    // right corners show rounding.
                    rectF = new RectF(-cornerRadius, 0, w, h);
                    break;

                default:
                    // Any other area value is logged and treated like area 0, with all four
                    // corners rounded.
                    Log.secE(TAG, "Wrong area type : " + roundArea + " set to default");
                    rectF = new RectF(0, 0, w, h);
            }

            // The path is reused across draws, so it is cleared before the new shape is added.
            clipPath.reset();
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
