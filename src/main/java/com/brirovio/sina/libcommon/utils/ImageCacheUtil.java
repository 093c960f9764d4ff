package com.brirovio.sina.libcommon.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.net.app.codec.AvatarUrlUtils;

/**
 * Users' pictures: the thumbnail (200x200) and full (720x720) URLs on the image host, named
 * {@code <userId>_<photoNum>_<size>.jpg}, and the blurred copies kept in the cache folder.
 */
public class ImageCacheUtil {
    private static String baseDir = "";

    public static void setBaseDir(String dir) {
        baseDir = dir == null ? "" : dir;
    }

    public static String getThumbUrl(long userId, int photoNum) {
        return AvatarUrlUtils.IMAGE_BASE_URL + userId + "_" + photoNum + "_200*200.jpg";
    }

    /** The picture on the object store (the image host): its thumbnail. */
    public static String buildOssUrl(long userId, int photoNum) {
        return getThumbUrl(userId, photoNum);
    }

    public static String buildThumbUrl(long userId, int photoNum) {
        return getThumbUrl(userId, photoNum);
    }

    public static String getAvatarUrl(long userId, int photoNum) {
        return getThumbUrl(userId, photoNum);
    }

    public static String getImageUrl(long userId, int photoNum) {
        return AvatarUrlUtils.IMAGE_BASE_URL + userId + "_" + photoNum + "_720*720.jpg";
    }

    /** Where the blurred copy of a user's picture is kept. */
    public static String getBlurCachePath(long userId, int photoNum) {
        return new File(baseDir, userId + "_" + photoNum + "_blur.png").getPath();
    }

    public static void saveBitmapPng(String path, Bitmap bitmap) throws Exception {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A box blur of the given radius (in pixels) over a copy of the bitmap. */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= h) continue;
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= w) continue;
                        int c = in[yy * w + xx];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                    }
                }
                out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Downloads the picture to the given file, on the calling thread; false when it failed. */
    public static boolean downloadToFile(String url, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppDomainConfig.rewriteUrl(url)).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }
}
