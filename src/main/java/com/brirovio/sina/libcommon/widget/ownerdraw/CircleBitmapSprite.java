/*
 * Draws one bitmap, taken from a resource id, a file path or a given Bitmap, stretched into the
 * node's bounds, optionally clipped round and ringed by a border. A nonzero resId takes priority:
 * onDraw fetches that resource through BitmapCache on every frame. File bitmaps and direct bitmaps
 * are kept in the bitmap field and are chosen by setting resId to 0. The constructors and setResId
 * read SpriteManager2's context, so SpriteManager2.init must have run first.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

public class CircleBitmapSprite extends DrawNode {

    private Bitmap bitmap;
    private int resId;
    Matrix matrix = new Matrix();
    private float scale;
    private String path;
    private int borderColor;
    private int borderWidth;
    private boolean circular;

    public CircleBitmapSprite(int left, int top, float width, float height, int resId, boolean circular) {
        this(left, top, width, height, resId, circular, 1);
    }

    public CircleBitmapSprite(int left, int top, float width, float height, int resId, boolean circular, int alignMode) {
        super(left, top, width, height, alignMode);
        // circular must be set before setResId, because the load inside setResId already uses it
        // to pick the cropped cache entry.
        this.circular = circular;
        setResId(resId);
    }

    /**
     * Takes the larger of the width and height ratios; a 100x50 node over a 200x200 bitmap gives
     * 0.5 and 0.25, so 0.5.
     */
    private float computeScale(Bitmap b) {
        if (b == null) {
            return 1;
        }
        float w = width / b.getWidth();
        float h = height / b.getHeight();
        scale = (w > h) ? w : h;
        return scale;
    }

    public void setResId(int resId) {
        this.resId = resId;
        // This load at sample size 1 is used only for the scale. Because the cache key ignores the
        // sample size, onDraw's later lookup with 2 gets this same full-size bitmap while its soft
        // reference survives.
        Bitmap b = BitmapCache.getInstance().loadResource(SpriteManager2.getContext(), resId, 1, circular);
        computeScale(b);
    }

    public void setImagePath(String path) {
        bitmap = BitmapCache.getInstance().getFileBitmap(path, 1, circular);
        // When decoding fails, the previous resource or bitmap stays in place.
        if (bitmap != null) {
            resId = 0;
            computeScale(bitmap);
        }
    }


    public void setBitmap(Bitmap bitmap) {
        // Clearing the bitmap leaves resId alone, so a sprite backed by a resource keeps drawing
        // it.
        if (bitmap == null) {
            this.bitmap = null;
            return;
        }
        this.resId = 0;
        if (circular) {
            this.bitmap = BitmapCache.getInstance().toCircle(bitmap);
        } else {
            this.bitmap = bitmap;
        }
        computeScale(this.bitmap);
    }


    @Override
    public boolean onDraw(Canvas canvas) {
        getTransform().apply();
        Bitmap b = null;
        if (resId != 0) {
            b = BitmapCache.getInstance().loadResource(SpriteManager2.getContext(), resId, 2, circular);
        } else {
            b = bitmap;
        }

        if (b == null) {
            return false;
        }

        if (b.isRecycled()) {
            return false;
        }
        applyAlpha();
        RectF r = getBounds();
        if (circular) {
            Path clipPath = new Path();
            // The corner radius is half the height: square bounds give a circle, and wider bounds
            // give a pill shape.
            clipPath.addRoundRect(r, (r.bottom - r.top) / 2, (r.bottom - r.top) / 2, Path.Direction.CCW);
            canvas.clipPath(clipPath);
        }
        matrix.setScale(scale, scale, 0.5f, 0.5f);
        // The whole bitmap is stretched into the bounds without keeping its aspect ratio.
        canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), r, paint);
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            applyAlpha();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            // Subtracting half the stroke keeps the ring inside the bounds; with width 100 and
            // border 4 the radius is 48 and the stroke spans 46 to 50.
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2 - borderWidth / 2, paint);
        }
        return true;
    }

    @Override
    public void release() {
        bitmap = null;
        super.release();
    }

    public void setBorder(int width, int color) {
        // The width is given in dp and stored in pixels.
        this.borderWidth = (int) SpriteManager2.convertUnit(TypedValue.COMPLEX_UNIT_DIP, width);
        this.borderColor = color;
    }
}
