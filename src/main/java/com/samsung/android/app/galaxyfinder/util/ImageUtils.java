/*
 * Returns a copy of a bitmap in which the given rectangles are tinted yellow by halving the blue
 * of each pixel. The rectangles are in source coordinates and are divided by reduceScale to fit
 * this bitmap. The original bitmap is recycled once the copy is made, so the caller must use only
 * the returned bitmap afterwards.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.secutil.Log;

import java.util.List;

public class ImageUtils {
    public static final String TAG = ImageUtils.class.getSimpleName();
    public static Bitmap HighLightBitmap(Bitmap originalBitmap, List<Rect> rect,
            int reduceScale) {
        Long start = System.currentTimeMillis();
        // With nothing to do, the original bitmap comes back unchanged and is not recycled.
        if (originalBitmap == null || rect == null || rect.isEmpty())
            return originalBitmap;
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        // The whole image is copied into a new ARGB_8888 bitmap first, so pixels outside the
        // rectangles keep their colors.
        Bitmap destBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        destBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        for (Rect rec : rect) {
            // The scaled rectangle is used only if its scaled size fits within the bitmap. Each
            // rectangle in the passed list is changed in place to its scaled and clamped bounds.
            if(width >= rec.width() / reduceScale && height >= rec.height() / reduceScale) {
                // Edges are scaled by integer division and clamped: left and top to at least 1,
                // right and bottom to at most the bitmap size. Example with reduceScale 2 on a
                // 500x400 bitmap: (0,100,1200,300) becomes (1,50,500,150).
                rec.left = rec.left / reduceScale <= 1 ? 1 : rec.left / reduceScale;
                rec.top = rec.top / reduceScale <= 1 ? 1 : rec.top / reduceScale;
                rec.right = rec.right / reduceScale >= width ? width : rec.right / reduceScale;
                rec.bottom = rec.bottom / reduceScale >= height ? height : rec.bottom / reduceScale;
                if (rec.width() <= 0 || rec.height() <= 0)
                    continue;
                int []highLightpixels = new int[rec.width() * rec.height()];
                try {
                    originalBitmap.getPixels(highLightpixels, 0, rec.width(), rec.left, rec.top, rec.width(), rec.height());

                    int nPixelCount = highLightpixels.length;
                    for (int i = 0; i < nPixelCount; i++) {
                        int nColor = highLightpixels[i];
                        int nAlpha = Color.alpha(nColor);
                        int nRed = Color.red(nColor);
                        int nGreen = Color.green(nColor);
                        int nBlue = Color.blue(nColor);
                        // Red and green keep their values and blue is halved, so a pixel
                        // (200,100,80) becomes (200,100,40), keeping its alpha.
                        nRed = (int) (nRed * 1.0f);    // highlight r
                        nGreen = (int) (nGreen * 1.0f);
                        nBlue = (int) (nBlue * 0.5f);
                        if (nRed > 255)
                            nRed = 255;
                        if (nRed <= 0)
                            nRed = 0;
                        if (nGreen > 255)
                            nGreen = 255;
                        if (nGreen <= 0)
                            nGreen = 0;
                        if (nBlue > 255)
                            nBlue = 255;
                        if (nBlue <= 0)
                            nBlue = 0;
                        int resultColor = Color.argb(nAlpha, nRed, nGreen, nBlue);
                        highLightpixels[i] = resultColor;
                    }
                    // Tinted pixels are written to the copy at the same spot they were read from
                    // in the original, with rec.width() as the row stride.
                    destBitmap.setPixels(highLightpixels, 0, rec.width(), rec.left, rec.top, rec.width(), rec.height());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.secD(TAG, "rec.width = " + rec.width() + " rec.left = " + rec.left + " originalBitmap.width = " + originalBitmap.getWidth());
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        Long end = System.currentTimeMillis();
        Log.secD(TAG, "HighLighting process Time : "+(end-start));

        // Recycling the original after the copy frees its pixel memory; the tinted copy is
        // returned.
        if(originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        return destBitmap;
    }

    /**
     * A copy turned by the given degrees; the source is recycled, as in HighLightBitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
