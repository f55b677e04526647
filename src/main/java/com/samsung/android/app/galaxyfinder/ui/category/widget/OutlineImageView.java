/*
 * Draws the image normally and then traces a rectangular outline on the canvas edges. The outline
 * uses an anti-aliased paint 2 pixels wide whose color comes from resources.
 */
package com.samsung.android.app.galaxyfinder.ui.category.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.android.app.galaxyfinder.R;

public class OutlineImageView extends ImageView {

    /**
     * Every constructor creates this paint, so onDraw can rely on it.
     */
    Paint paint = null;

    public OutlineImageView(Context context) {
        super(context);
        initPaint();
    }

    public OutlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public OutlineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public OutlineImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initPaint();
    }

    private void initPaint() {

        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(getResources().getColor(
                R.color.card_gallery_thumbnail_outline_color));

        // The stroke is centered on each line, so on the edges about half of it falls outside the
        // canvas.
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Subtracting 1 puts the right and bottom lines on the last pixel; a 100-pixel-wide canvas
        // gets its right line at x=99.
        int width = canvas.getWidth() - 1;
        int height = canvas.getHeight() - 1;
        // Drawn after super.onDraw so the outline sits on top of the image.
        canvas.drawLine(0, 0, width, 0, paint);
        canvas.drawLine(0, 0, 0, height, paint);
        canvas.drawLine(width, 0, width, height, paint);
        canvas.drawLine(0, height, width, height, paint);
    }
}
