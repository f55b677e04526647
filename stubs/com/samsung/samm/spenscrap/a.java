/*
 * Stand-in for the vendor pen SDK's scrap image helper (its obfuscated class "a"), of which the
 * card rows call a(bitmap, shadowSize, shadowColor, offsetY): the picture with a drop shadow. Here
 * the picture is drawn over a blurred copy of its own shape in shadowColor, moved down by offsetY,
 * on a bitmap grown by shadowSize on each side (and offsetY at the bottom).
 */
package com.samsung.samm.spenscrap;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public class a {

    private a() {
    }

    public static Bitmap a(Bitmap src, int shadowSize, int shadowColor, int offsetY) {
        if (src == null || shadowSize < 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth() + 2 * shadowSize,
                src.getHeight() + 2 * shadowSize + Math.max(offsetY, 0), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(shadowColor);
        if (shadowSize > 0) {
            shadow.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawBitmap(src.extractAlpha(), shadowSize, shadowSize + offsetY, shadow);
        canvas.drawBitmap(src, shadowSize, shadowSize, null);
        return out;
    }
}
