/*
 * Marks touches that fall inside a region so a TwHelpDialog can let them through. After the first
 * layout the view knows its width, its height and the radius of the largest circle that fits
 * inside it. Each touch is tested against a circle when the shape attribute is "circle" and
 * against a rectangle otherwise, both offset by the view's translation. A hit sets bit 0x80 in the
 * event's edge flags. The view never consumes the touch, so the same marked event goes on to the
 * dialog's own touch handling. With the show attribute set, onDraw paints the same region so its
 * placement can be checked.
 */
package com.samsung.android.app.galaxyfinder.ui.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.galaxyfinder.R;

public class TwTouchPunchView extends View {

    private Paint mBrush = null;

    /**
     * Read from the first styleable attribute; null or any value other than "circle" means
     * rectangle.
     */
    private String mShape = "";

    /**
     * Only controls drawing; hit testing works whether or not the region is shown.
     */
    private boolean mShapeShow = false;

    /**
     * Only the width and height of this rect are used; its left and top are in the parent's
     * coordinates.
     */
    private Rect mHitRect = new Rect();

    /**
     * Half the shorter side, so the circle fits inside the view.
     */
    private float mRadius = 0;

    /**
     * False until the first layout, so touches before then are never marked and nothing is drawn.
     */
    private boolean mInitialized = false;

    private Rect positionRect = new Rect();

    private Rect mGlobalRect = new Rect();

    public TwTouchPunchView(Context context) {
        this(context, null);
    }

    public TwTouchPunchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwTouchPunchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // get attributes
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TwTouchPunchView, defStyle, 0);

        mShape = typedArray.getString(0);
        mShapeShow = typedArray.getBoolean(1, false);
        // Recycled once both values are read, as TypedArray requires.
        typedArray.recycle();

        mBrush = new Paint();
        mBrush.setColor(0xFFFF00);
        mBrush.setStyle(Paint.Style.FILL);
        mBrush.setAlpha(0x8c);

        mInitialized = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int flags = event.getEdgeFlags();

        if (mInitialized) {
            // set the punch flag.
            if (mShape != null && mShape.equals("circle")) {

                // to let outside touch event penetrate, the coordinates is
                // unsuitable according to general characteristic.
                double dis = Math.sqrt(Math.pow(event.getX()
                        - (getTranslationX() + (mHitRect.right - mHitRect.left) / 2.0), 2.0)
                        + Math.pow(event.getY()
                                - (getTranslationY() + (mHitRect.bottom - mHitRect.top) / 2.0), 2.0));

                // Example: a 200 x 120 view with no translation has radius 60 and centre (100,
                // 60); a touch at (100, 60) is at distance 0 and gets marked, while one at (170,
                // 60) is at distance 70 and does not.
                if (dis < mRadius) {
                    // Combined with OR so any edge flags already on the event are kept.
                    flags |= 0x80;
                    event.setEdgeFlags(flags);
                }

            } else { // the default shape is rectangle.

                // no matter which direction it change translationx, the translationx
                // must return the coordinates which origins the left top border.
                int xref = (int) getTranslationX();
                int yref = (int) getTranslationY();

                // get the real coordinates according to the reference coordinates and set
                // the result to the positionRect.
                positionRect.set(xref, yref, mHitRect.right - mHitRect.left + xref, mHitRect.bottom
                        - mHitRect.top + yref);

                // Example: a 200 x 120 view with translation (10, 0) gives positionRect (10, 0,
                // 210, 120); a touch at (205, 50) is marked and one at (5, 50) is not.
                // Rect.contains excludes the right and bottom edges.
                if (positionRect.contains((int) event.getX(), (int) event.getY())) {
                    flags |= 0x80;
                    event.setEdgeFlags(flags);
                }
            }
        }

        // Never consumes the event, so later handlers, including the dialog, still receive it.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The translation attribute is a float,but the attribute in imageview
        // is int,the difference maybe cause the shape is not the same with
        // imageview sometimes.
        if (mInitialized && mBrush != null && mShapeShow == true) {
            // check the shape parameter.
            if (mShape != null && mShape.equals("circle")) {

                // to let outside touch event penetrate, the coordinates is
                // unsuitable according to general characteristic.
                canvas.drawCircle(
                        getTranslationX() + (mHitRect.right - mHitRect.left) / 2.0f,
                        getTranslationY() + (mHitRect.bottom - mHitRect.top) / 2.0f,
                        mRadius,
                        mBrush);
            } else { // here we draw the rectangle.

                // no matter which direction it change translationx, the translationX
                // must return the coordinates which origin the left top border.
                int xref = (int) getTranslationX();
                // Truncated to int as in onTouchEvent, so the drawn rectangle matches the hit
                // test.
                int yref = (int) getTranslationY();

                // get the real coordinates according to the reference coordinates and set
                // the result to the positionRect.
                positionRect.set(xref, yref, mHitRect.right - mHitRect.left + xref, mHitRect.bottom
                        - mHitRect.top + yref);

                canvas.drawRect(positionRect, mBrush);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Recomputed on the first layout and whenever the bounds change, so a resized view gets a
        // new hit area and radius.
        if (!mInitialized || changed) {
            // set the hit rect.
            mHitRect.set(left, top, right, bottom);
            // cache the radius.
            mRadius = mHitRect.right - mHitRect.left > mHitRect.bottom - mHitRect.top ?
                    (float) (mHitRect.bottom - mHitRect.top) / 2
                    : (float) (mHitRect.right - mHitRect.left) / 2;

            int location[] = new int[2];

            getLocationOnScreen(location);
            mGlobalRect.set(location[0], location[1], location[0] + getWidth(), location[1]
                    + getHeight());

            // Set only after the hit rect and radius are valid, since onTouchEvent and onDraw rely
            // on them.
            mInitialized = true;
            // Redraws so the region appears once the geometry is known.
            invalidate();
        }
    }
}
