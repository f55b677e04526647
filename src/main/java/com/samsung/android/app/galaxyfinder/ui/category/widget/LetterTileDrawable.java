/*
 * Draws a contact placeholder tile. It fills a rectangle or rounded rectangle and strokes its
 * border, then draws either the upper-cased first character of the name at the center or, when
 * that character is not a letter, a default bitmap scaled into the center. Colors, letter ratio,
 * bottom padding, typeface and the default bitmap live in static fields shared by every instance,
 * and a constructor loads them only while backgroundColor is still 0. Call setContactInfo and
 * setFillColor before draw, which returns early while the drawable is hidden or its bounds are
 * empty.
 */
package com.samsung.android.app.galaxyfinder.ui.category.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.samsung.android.app.galaxyfinder.R;

/**
 * A drawable that encapsulates all the functionality needed to display a letter tile to
 * represent a contact image.
 */
public class LetterTileDrawable extends Drawable {

    private final String TAG = LetterTileDrawable.class.getSimpleName();

    /**
     * Shared by all instances and drawn whenever the name does not start with a letter.
     */
    private static Bitmap defaultBitmap;

    private static int tileColor;
    private static int letterColor;

    /** The ratio of the drawn letter size to the tile size */
    private static float letterToTileRatio;

    /**
     * Zero doubles as the not-yet-loaded flag for the static resources in the constructor.
     */
    private static int backgroundColor = 0;

    /**
     * When nonzero, this is the letter's text size in pixels, replacing the size derived from the
     * tile edge.
     */
    private int textSizeOverride = 0;

    private int maskType = 1;

    /**
     * Pixels added to the letter's baseline, moving it below the true vertical center.
     */
    private static int bottomPadding = 0;

    /**
     * Copied into the static strokePaint, which every instance draws with.
     */
    private int strokeWidth = 0;
    private static int strokeColor;

    /**
     * Multiplies both the bitmap half-size and the letter size.
     */
    private float scale = 1.0f;

    /**
     * Vertical offset of the default bitmap, as a fraction of the tile height.
     */
    private float offsetRatio = 0.0f;

    private long lastUpdate = -1;

    /**
     * If this value is true, then the drawable renders the tile with rounded corners
     */
    private boolean circular = false;

    /**
     * The whole name is stored, but only its first character is drawn.
     */
    private String letter;
    private String key;

    /**
     * Per instance: holds the alpha and color filter, and its alpha is copied to the tile fill.
     */
    private final Paint imagePaint;
    /**
     * These static paints and scratch objects are shared across instances and mutated on each
     * draw.
     */
    private static final Paint textPaint = new Paint();
    private static final Rect tmpRect = new Rect();
    private static final RectF tmpRectF = new RectF();
    private static final char[] tmpChars = new char[1];

    /**
     * Tile background color; 0 is fully transparent until setFillColor is called.
     */
    private int fillColor = 0;
    private static final Paint strokePaint = new Paint();

    private Resources resources;

    public LetterTileDrawable(Resources resources) {
        this.resources = resources;
        imagePaint = new Paint();
        imagePaint.setFilterBitmap(true);
        imagePaint.setDither(true);

        strokeWidth = resources.getDimensionPixelSize(R.dimen.letter_image_stroke_size);

        // Later instances skip this block and reuse the static values already loaded.
        if (backgroundColor == 0) {
            backgroundColor = resources.getColor(R.color.default_caller_id_bg_color);

            tileColor = resources.getColor(R.color.letter_tile_default_color);
            letterColor = resources.getColor(R.color.letter_tile_font_color);

            // With base and parent base 1, a 50% resource value yields 0.5.
            letterToTileRatio = resources.getFraction(R.dimen.letter_to_tile_ratio, 1, 1);
            bottomPadding = resources.getDimensionPixelSize(R.dimen.letter_image_bottom_padding);

            // Get default bitmap and save it
            setDefaultImageResource(R.drawable.contacts_default_caller_id_list);

            final String typefaceFontFamily = resources
                    .getString(R.string.letter_tile_letter_font_family);
            textPaint.setTypeface(Typeface.create(typefaceFontFamily, Typeface.NORMAL));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
        }

        imagePaint.setColor(backgroundColor);

        // Unlike the block above, this runs in every constructor and overwrites the shared
        // strokePaint.
        strokeColor = resources.getColor(R.color.caller_id_stroke_color);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);

    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }
        drawLetterTile(canvas);
    }

    /**
     * Draws the bitmap into a square centered in the bounds, so a non-square bitmap is stretched;
     * width and height select the source rectangle.
     */
    private void drawScaledBitmap(Bitmap bitmap, int width, int height, Canvas canvas) {
        final Rect b = copyBounds();
        final int minEdge = Math.min(b.width(), b.height());

        // Half the side of the target square; for 100x80 bounds at scale 1, minEdge is 80 and size
        // is 40.
        final int size = (int) (scale * minEdge / 2);

        // offsetRatio is a fraction of the height, so 0.1 on an 80-pixel-tall tile moves the
        // square down 8 pixels.
        b.set(b.centerX() - size, (int) (b.centerY() - size + offsetRatio * b.height()),
                b.centerX() + size,
                (int) (b.centerY() + size + offsetRatio * b.height()));

        tmpRect.set(0, 0, width, height);
        canvas.drawBitmap(bitmap, tmpRect, b, imagePaint);
    }

    /**
     * Draw the tile for the letter that is used as the name
     */
    private void drawLetterTile(Canvas canvas) {
        // textPaint first fills the tile with fillColor and is recolored for the letter only after
        // the fill.
        textPaint.setColor(getFillColor());
        textPaint.setAlpha(imagePaint.getAlpha());
        final Rect bounds = getBounds();
        // Inset by the stroke width on each side, so the rounded tile and its stroke stay inside
        // the bounds.
        final RectF rectF = new RectF(bounds.left + strokeWidth, bounds.top + strokeWidth,
                bounds.right - strokeWidth, bounds.bottom - strokeWidth);

        final int minEdge = Math.min(bounds.width(), bounds.height());

        if (circular) {
            // The radius comes from the full bounds height, not from the inset rectangle.
            final float cornerSize = computeCornerRadius(resources, bounds.height());
            tmpRectF.set(bounds);

            canvas.drawRoundRect(rectF, cornerSize, cornerSize, textPaint);
            canvas.drawRoundRect(rectF, cornerSize, cornerSize, strokePaint);
        } else {
            canvas.drawRect(bounds, textPaint);
            canvas.drawRect(bounds, strokePaint);
        }

        // An empty name, or one starting with a digit, symbol or space, shows the default bitmap
        // instead.
        if (TextUtils.isEmpty(letter) || !isLetter(letter.charAt(0))) {
            // No letter: draw bitmap
            drawScaledBitmap(defaultBitmap, defaultBitmap.getWidth(), defaultBitmap.getHeight(),
                    canvas);
            return;
        }

        tmpChars[0] = Character.toUpperCase(letter.charAt(0));

        if (textSizeOverride != 0) {
            textPaint.setTextSize(textSizeOverride);
        } else {
            // With a 120-pixel shorter edge, scale 1 and ratio 0.5, the text size is 60.
            textPaint.setTextSize(minEdge * (scale * letterToTileRatio));
        }
        textPaint.getTextBounds(tmpChars, 0, 1, tmpRect);
        textPaint.setColor(letterColor);

        // Draw the letter vertically centered, shifted down by the bottom padding
        canvas.drawText(tmpChars, 0, 1, bounds.centerX(), (int) (bounds.centerY()
                - (textPaint.descent() + textPaint.ascent()) / 2) + bottomPadding, textPaint);

    }

    /**
     * Replaces the static bitmap for every instance and decodes it immediately.
     */
    public void setDefaultImageResource(int resourceId) {
        defaultBitmap = BitmapFactory.decodeResource(resources, resourceId);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    @Override
    public void setAlpha(int alpha) {
        imagePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Only imagePaint gets the filter, so it affects the default bitmap but not the tile or
        // letter.
        imagePaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reports opaque whatever the alpha or fill color.
        return PixelFormat.OPAQUE;
    }

    public void setContactInfo(String name, String lookupKey) {
        letter = name;
        key = lookupKey;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    /**
     * Compute the appropriate size for the radius of the corners
     * based on the type of mask.
     */
    private float computeCornerRadius(Resources r, int height) {
        float cornerRadius = 0f;
        // The mask type is read from resources on each circular draw.
        int maskType = r.getInteger(R.integer.photo_id_masking_value);

        // Types 0 and 1 and unknown values give half the height, type 2 square corners and type 3
        // one eighth; integer division makes height 45 give 22 and 5.
        switch (maskType) {
            case 0:
                cornerRadius = (height / 2);
                break;
            case 1:
                cornerRadius = (height / 2);
                break;
            case 2:
                cornerRadius = 0.0f;
                break;
            case 3:
                cornerRadius = (height / 8);
                break;
            default:
                cornerRadius = (height / 2);
                break;
        }
        return cornerRadius;
    }

    /**
     * Delegates to Character.isLetter, so letters from any script pass.
     */
    public static boolean isLetter(char c) {
        return Character.isLetter(c);
    }

}
