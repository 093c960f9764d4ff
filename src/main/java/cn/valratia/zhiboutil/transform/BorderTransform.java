package cn.valratia.zhiboutil.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** A Glide transformation: the picture cropped to a circle inside a ring of the given width (dp) and colour. */
public class BorderTransform extends BitmapTransformation {
    private static final String ID = "cn.valratia.zhiboutil.transform.BorderTransform";
    private final float borderWidth;
    private final int borderColor;

    public BorderTransform(Context context, float borderWidthDp, int borderColor) {
        this.borderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r - borderWidth, paint);
        if (borderWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(borderColor);
            ring.setStrokeWidth(borderWidth);
            canvas.drawCircle(r, r, r - borderWidth / 2, ring);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderTransform && ((BorderTransform) o).borderWidth == borderWidth
                && ((BorderTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return (ID + borderWidth + borderColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
