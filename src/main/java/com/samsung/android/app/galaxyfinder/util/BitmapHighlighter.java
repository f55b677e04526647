/*
 * Makes a tinted copy of a bitmap. Every pixel is copied into a new ARGB_8888 bitmap. Each
 * rectangle in the list is scaled down by widthRatio and clamped to the bitmap bounds, and the
 * blue channel of the pixels inside it is halved. The original bitmap is then recycled, and the
 * copy is returned. The Rect objects in the list are changed in place, so callers must not reuse
 * them expecting their old coordinates.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.secutil.Log;

import java.util.Iterator;
import java.util.List;

public class BitmapHighlighter {

    public static final String TAG = BitmapHighlighter.class.getSimpleName();

    /**
     * widthRatio must be nonzero, because every rectangle coordinate is divided by it with integer
     * division.
     */
    public static Bitmap highlight(Bitmap originalBitmap, List rects, int widthRatio) {
         Long sTm = System.currentTimeMillis();
        /*A bitmap is a metadata (width, height, config, ...) and a byte[] so this clone is ok*/
        if ( originalBitmap == null || rects == null || rects.isEmpty() ) {
            return originalBitmap;
        }

        Bitmap newBitmap = null;


        int sum = originalBitmap.getWidth() * originalBitmap.getHeight();
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // The whole image is copied first, so that pixels outside every rectangle keep their
        // original colours in the result.
        newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888 );
        int pixels[] = new int[sum];

        originalBitmap.getPixels(pixels, 0, width, 0, 0,
                width, height);

        newBitmap.setPixels(pixels, 0, width, 0, 0,
                width, height);

        Iterator i = rects.iterator();
        while (i.hasNext()) {
            Rect rec = (Rect)i.next();
            // A rectangle whose scaled width or height is larger than the bitmap is skipped before
            // clamping.
            if ( width < rec.width()/widthRatio || height < rec.height()/widthRatio ) {
                continue ;
            }
            // Left and top are clamped to at least 1, so column 0 and row 0 are never tinted. With
            // widthRatio 2, the rect (10,20,410,220) becomes (5,10,205,110).
            rec.left = rec.left/widthRatio <= 1 ? 1 : rec.left/widthRatio;
            rec.top = rec.top/widthRatio <= 1 ? 1 : rec.top/widthRatio;
            rec.right = rec.right/widthRatio >= width ? width : rec.right/widthRatio;
            rec.bottom = rec.bottom/widthRatio >= height ? height : rec.bottom/widthRatio;
            // Clamping can leave an empty or inverted rectangle, for example when left/widthRatio
            // is already past width; such rectangles are skipped.
            if ( rec.width() <= 0 || rec.height() <= 0 ) {
                continue ;
            }

            int[] srcRgb = new int[rec.width() * rec.height()];

            try {
                // Pixels are read from the original, not from newBitmap, so a region covered by
                // two rectangles is tinted only once.
                originalBitmap.getPixels(srcRgb, 0, rec.width(), rec.left, rec.top,
                        rec.width(), rec.height());

                int size = srcRgb.length;
                for (int j = 0; j < size; j++) {
                    int color = srcRgb[j];
                    int a = Color.alpha(color);
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);

                    // Red and green stay unchanged and blue is halved; for example, blue 200
                    // becomes 100. The clamps below keep each channel within 0 to 255.
                    int rH = (int) ((r *  1.0));
                    int gH = (int) ((g *  1.0));
                    int bH = (int) ((b * 0.5));

                    r = rH > 255 ? 255 : rH;
                    r = r > 0 ? r : 0;
                    g = gH > 255 ? 255 : gH;
                    g = g > 0 ? g : 0;
                    b = bH > 255 ? 255 : bH;
                    b = b > 0 ? b : 0;

                    // Alpha is carried over as is, so transparency is kept.
                    int russianColor = Color.argb(a, r, g, b);

                    srcRgb[j] = russianColor;

                }

                newBitmap.setPixels(srcRgb, 0, rec.width(), rec.left, rec.top,
                        rec.width(), rec.height());

            }catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.secD(TAG, "rec.width = "+rec.width()+" rec.left = "+rec.left+" originalBitmap.width = "+originalBitmap.getWidth());
            }catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        Long eTm = System.currentTimeMillis();

        Log.secD(TAG, "HighLighting process Time : "+(eTm-sTm));

        // The original is recycled here, so the caller must use only the returned bitmap
        // afterwards.
        if(originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
        }

        return newBitmap;

        }

    }
