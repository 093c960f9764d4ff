/*
 * Glide bitmap transformation that cuts the source to a centred square, paints it as an
 * anti-aliased circle and, when built with a width and colour, strokes a ring over the circle's
 * edge. transform hands every bitmap to cropCircle, which draws into a bitmap taken from Glide's
 * pool or newly created. The requested output size is not used, so the result size follows the
 * source alone.
 */
package com.zalveren.library.commonlibrary.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleBorderTransform extends BitmapTransformation {
    /**
     * Ring width in pixels, which is dp times the display density; the one-argument constructor
     * leaves it 0 and borderPaint null, so no ring is drawn.
     */
    private float borderWidth;
    private Paint borderPaint;

    public CircleBorderTransform(Context context) {
        super();
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The side is the shorter edge minus half the ring width, truncated. A 200x300 source with
        // a 4px ring gives a side of 198, cut at x=1, y=51.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // The ring is inset by half the stroke so it stays inside the bitmap: radius 99 with
            // width 4 draws the stroke from 95 to 99.
            float borderRadius = r - borderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }
        return result;
    }

    public CircleBorderTransform(Context context, int dp, int borderColor) {
        super();
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * dp;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
