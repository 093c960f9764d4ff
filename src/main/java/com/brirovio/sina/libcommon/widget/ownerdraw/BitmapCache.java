/*
 * Decodes bitmaps from resources or files, optionally crops them to a centered circle, and keeps
 * them in one shared map of soft references. Each entry is keyed by an integer built from the
 * source and the circle flag. getInstance creates the single instance on first use. getFileBitmap
 * and loadResource look up the key first, and only on a miss or a cleared reference do they decode
 * with the density argument as inSampleSize and RGB_565, crop if asked, and store the result.
 * recycleAll recycles every bitmap that is still reachable and empties the map.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    /**
     * Values are soft references, so the garbage collector may drop a bitmap under memory
     * pressure; a lookup treats a cleared reference as a miss and decodes again.
     */
    Map<Integer, SoftReference<Bitmap>> cache = new HashMap<>();

    private BitmapCache() {
    }

    private int fileKey(String filePath, boolean circle) {
        String k = "f_" + filePath + "_" + (circle ? 1 : 0);

        int hash = filePath.hashCode();
        // The key is the path's hash shifted left by 2, or by 3 for a circle; a hash of 5 gives 20
        // plain and 40 circular.
        hash = hash << (2 + (circle ? 1 : 0));
        return hash;
    }

    public static BitmapCache getInstance() {
        if (instance == null)
            instance = new BitmapCache();
        return instance;
    }

    /**
     * Uncropped resource lookup that shares its cache entry with loadResource(..., false).
     */
    public Bitmap getResourceBitmap(Context context, int resourceId, int density) {
        return loadResource(context, resourceId, density, false);
    }

    private static BitmapCache instance;

    /**
     * Bitmaps already handed out are recycled too, so callers holding one must check isRecycled
     * before drawing it, as CircleBitmapSprite.onDraw does.
     */
    public void recycleAll() {
        if (cache != null) {
            for (Map.Entry<Integer, SoftReference<Bitmap>> entry : cache.entrySet()) {
                Bitmap b = entry.getValue().get();
                if (b != null) {
                    b.recycle();
                }
            }
            cache.clear();
        }
    }

    private int resourceKey(int res, boolean circle) {
        String k = "r_" + res + "_" + (circle ? 1 : 0);

        int h = res;
        // The resource id is shifted left by 1, or by 2 for a circle; id 3 gives 6 plain and 12
        // circular.
        h = h << (1 + (circle ? 1 : 0));
        return h;
    }

    /**
     * Returns null when decoding or cropping fails, and nothing is cached in that case.
     */
    public Bitmap getFileBitmap(String file, int density, boolean circle) {
        int k = fileKey(file, circle);
        Bitmap r = null;
        if (cache.containsKey(k)) {
            SoftReference<Bitmap> bitmapSoftReference = cache.get(k);
            if (bitmapSoftReference != null) {
                r = bitmapSoftReference.get();
            }
        }
        if (r == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The density argument is used as the sample size: 2 decodes at half width and half
            // height, and 1 keeps full size.
            opt.inSampleSize = density;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            r = BitmapFactory.decodeFile(file, opt);
            if (r != null && circle) {
                // The radius is half the shorter side, so 300x200 gives 100 and the crop keeps the
                // whole short side without scaling.
                r = cropCircle(r, ((r.getWidth() > r.getHeight()) ? r.getHeight() : r.getWidth()) / 2);
            }
            if (r != null)
                cache.put(k, new SoftReference<>(r));
        }
        return r;
    }

    public Bitmap loadResource(Context context, int resourceId, int density, boolean circle) {
        int k = resourceKey(resourceId, circle);
        Bitmap r = null;
        if (cache.containsKey(k)) {
            SoftReference<Bitmap> bitmapSoftReference = cache.get(k);
            if (bitmapSoftReference != null) {
                r = bitmapSoftReference.get();
            }
        }
        if (r == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = density;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            r = BitmapFactory.decodeResource(context.getResources(), resourceId, opt);
            if (r != null && circle) {
                r = cropCircle(r, ((r.getWidth() > r.getHeight()) ? r.getHeight() : r.getWidth()) / 2);
            }
            if (r != null)
                cache.put(k, new SoftReference<>(r));
        }
        return r;
    }

    public Bitmap toCircle(Bitmap r) {
        // The result is not put in the cache; every call crops again.
        return cropCircle(r, ((r.getWidth() > r.getHeight()) ? r.getHeight() : r.getWidth()) / 2);
    }

    /**
     * Cuts the centered square out of the longer side and scales it to 2*radius if needed. It then
     * paints a filled circle into a transparent ARGB_8888 bitmap and draws the square over it with
     * SRC_IN, so only pixels inside the circle keep their color. Any exception is printed and
     * returns null.
     */
    public Bitmap cropCircle(Bitmap r, int radius) {
        try {
            int w = r.getWidth();
            int h = r.getHeight();
            Bitmap source = r;

            Bitmap bmp;
            if (h > w) {
                // A 200x300 portrait gives a top offset of (300-200)/2 = 50 and a 200x200 square.
                source = Bitmap.createBitmap(r, 0, (h - w) / 2, w, w);
            } else if (h < w) {
                source = Bitmap.createBitmap(r, (w - h) / 2, 0, h, h);
            }
            if ((source.getWidth() != radius * 2) || (source.getHeight() != radius * 2)) {
                source = Bitmap.createScaledBitmap(source, radius * 2, radius * 2, true);
            }
            bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(),
                    source.getHeight());
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The clear leaves the corners with zero alpha, and SRC_IN keeps them transparent.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawCircle(source.getWidth() / 2, source .getHeight() / 2, source.getWidth() / 2, paint);
            // The mode is set after the circle is drawn, so the circle paints normally and then
            // acts as the mask for the bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
