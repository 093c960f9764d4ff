/*
 * Converts bitmaps to and from Base64 text. Encoding always compresses to JPEG at the given
 * quality (0–100), so transparency is lost. Decoding returns null for malformed Base64 or bytes
 * that are not an image.
 */
package com.zalveren.library.commonlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Describe:图片工具类
 */
public class BitmapUtils {
    /**
     * Bitmap转base64
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        // DEFAULT output wraps lines with newlines; decoding with DEFAULT accepts them.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * base64转Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
