/*
 * Shrinks an image file into a JPEG in the app cache directory and leaves the source file in
 * place. compress wraps compressFile in a deferred Observable. compressFile reads the image bounds
 * and uses the short-to-long side ratio and the long side length to choose target dimensions and a
 * size limit in KB, or it returns the original file when the image is already small.
 * compressToFile then decodes with power-of-two sampling, turns the pixels by the EXIF angle, and
 * hands the result to saveBitmap, which lowers JPEG quality until the bytes fit the limit. The
 * outputBuffer field is reused by every save made through one instance.
 */
package com.zalveren.library.commonlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * 图片压缩
 */
public class ImageCompressor {
    public static final String TAG = "CompressUtil";
    private ImageCompressor instance;
    /**
     * Holds the encoded JPEG bytes between quality attempts and is reset before each new encode.
     */
    private ByteArrayOutputStream outputBuffer;

    ImageCompressor() {
    }

    private static ImageCompressor newInstance() {
        return new ImageCompressor();
    }

    /**
     * 压缩图片, 结果写入缓存目录, 不删除原文件
     */
    public static Observable<File> compress(Context context, File file) {
        // Each call builds a new instance, so each compression gets its own outputBuffer.
        return newInstance().compressAsync(context, file);
    }

    Observable<File> compressAsync(final Context context, final File file) {
        // fromCallable runs nothing until subscription, and an IOException thrown by compressFile
        // reaches the subscriber as an error.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressFile(context, file);
            }
        });
    }

    /**
     * 构造缓存图片路径
     */
    private String buildCacheFilePath(Context context, String fromPath){
        // The timestamp, the hash of the source path and a random number are joined so that
        // repeated compressions of the same file get distinct cache names.
        StringBuilder sb = new StringBuilder("mobile_android_")
                .append(System.currentTimeMillis())
                .append(fromPath.hashCode())
                .append(Math.random() * 1000)
                .append(".jpg");
        return context.getCacheDir().getAbsolutePath() + File.separator + sb;
    }

    /**
     * 获取图片的旋转角度
     *
     * @param path
     * @return 图片需要旋转的角度
     */
    private int readExifRotation(String path){
        int rotat = 0;
        ExifInterface exifInterface;
        // 读取图片中相机方向信息
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            // If the EXIF data can't be read, the image is treated as needing no rotation.
            return rotat;
        }
        int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations map to an angle; normal, mirrored or unknown orientations
        // all give 0.
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotat = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotat = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotat = 270;
                break;
            default:
                break;
        }
        return rotat;
    }

    /**
     * 压缩后得到符合大小的文件
     *
     * @param file
     * @throws IOException
     */
    public File compressFile(Context context,@NonNull File file) throws IOException {
        String cacheFilePath = buildCacheFilePath(context, file.getPath());
        String srcPath = file.getAbsolutePath();
        /*
            1. 压缩 目标尺寸
            2. 压缩 目标大小
         */
        int reqWidth = decodeImageSize(srcPath)[0];
        int reqHeight = decodeImageSize(srcPath)[1];
        // otherSize is 1 for landscape sources, and the final call uses it to swap the computed
        // short and long sides back into width and height.
        int otherSize = reqWidth > reqHeight ? 1 : 0;    // 判断宽高的横竖
        // Odd dimensions are rounded up to even, so 1081 becomes 1082.
        if (reqWidth % 2 == 1) {
            reqWidth += 1;
        }
        if (reqHeight % 2 == 1) {
            reqHeight += 1;
        }
        // After these two lines thumbWidth is the short side and thumbHeight the long side, so
        // scale is short/long and never exceeds 1.
        int thumbWidth = reqWidth > reqHeight ? reqHeight : reqWidth;
        int thumbHeight = reqWidth > reqHeight ? reqWidth : reqHeight;
        double scale = ((double) thumbWidth / thumbHeight);
        double limitKb = 0;
        // 1. 压缩 目标尺寸
        // 1.1 尺寸压缩比例
        if (scale <= 1 && scale > 0.5625) {
            if (thumbHeight < 1664) {
                // 文件小于150k直接不进行压缩
                if ((file.length() / 1024) < 150) {
                    return file;
                }
                // 按照面积计算大小上限
                long maxPics = (long) (150 * ((double) (thumbWidth * thumbHeight) / (Math.pow(1664, 2))));
                // 150k - 60k
                limitKb = maxPics < 60 ? 60 : maxPics;
                // 不缩放, 沿用原始宽高
            } else if (thumbHeight >= 1664 && (thumbHeight < 4990)) { // 2. 长边缩小为二分之一
                // For example, 3000x4000 becomes 1500x2000, and the limit is 300*3000000/2495² =
                // 144 KB.
                thumbWidth /= 2;
                thumbHeight /= 2;
                long maxPics = (long) (300 * ((double) (thumbWidth * thumbHeight) / (Math.pow(2495, 2))));
                limitKb = maxPics < 60 ? 60 : maxPics;
            } else if (thumbHeight >= 4990 && (thumbHeight < 10240)) { // 3. 长边缩小为四分之一
                thumbWidth /= 4;
                thumbHeight /= 4;
                long maxPics = (long) (300 * ((double) (thumbWidth * thumbHeight) / (Math.pow(2560, 2))));
                limitKb = maxPics < 100 ? 100 : maxPics;
            } else{  // 按倍数切分
                // A long side of 10240 or more is divided by floor(long/1280), so 10240 becomes
                // 1280. The zero guard keeps the divisor at least 1.
                int multiple = thumbHeight / 1280 == 0 ? 1 : thumbHeight / 1280;
                thumbWidth /= multiple;
                thumbHeight /= multiple;
                long maxPics = (long) (300 * ((double) (thumbWidth * thumbHeight) / (Math.pow(2560, 2))));
                limitKb = maxPics < 100 ? 100 : maxPics;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // The image is left untouched only when the long side is under 1280 and the file is
            // under 200 KB.
            if (thumbHeight < 1280 && (file.length() / 1024 < 200)) {
                return file;
            } else {
                int multiple = thumbHeight / 1280 == 0 ? 1 : thumbHeight / 1280;
                thumbWidth /= multiple;
                thumbHeight /= multiple;
                // The area is measured against 1440x2560 (3686400). For 1080x1920 the multiple is
                // 1, and the limit is 400*2073600/3686400 = 225 KB.
                long maxPics = (long) (400 * ((double) (thumbWidth * thumbHeight) / 3686400.0));
                limitKb = maxPics < 100 ? 100 : maxPics;
            }
        } else {
            // For ratios of 0.5 or below, 1280/scale is the longest side allowed. For 1000x4000
            // (scale 0.25) that is 5120, so the multiple is ceil(4000/5120) = 1, and the limit is
            // 500*4000000/6553600 = 305 KB.
            int multiple = (int) Math.ceil(thumbHeight / (1280.0 / scale));
            thumbWidth /= multiple;
            thumbHeight /= multiple;
            long maxPics =(long) (500 * ((double) (thumbWidth * thumbHeight) / (1280.0 * (1280.0 / scale))));
            limitKb = maxPics < 100 ? 100 : maxPics;
        }
        // Swaps back for landscape sources. rotate comes from the EXIF orientation, so pixels are
        // turned upright after decoding.
        return compressToFile(srcPath, cacheFilePath, otherSize == 1 ? thumbHeight : thumbWidth, otherSize == 1 ? thumbWidth : thumbHeight, readExifRotation(srcPath), (long) limitKb);
    }

    /**
     * 从路径图片的宽高
     *
     * @param path
     */
    public static int[] decodeImageSize(String path) {
        // Only the bounds are decoded, so no pixel memory is allocated; index 0 is the width and
        // index 1 the height.
        int[] wh = new int[2];
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 读取图片尺寸
        options.inJustDecodeBounds = true; // 为true的时候不会真正加载图片，而是得到图片的宽高信息。
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        wh[0] = options.outWidth;
        wh[1] = options.outHeight;
        return wh;
    }

    /**
     * 获取压缩后的图片
     *
     * @param path  路径
     * @param reqWidth 缩略图的宽
     * @param reqHeight 缩略图的高
     * @return bitmap
     */
    private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // 获取bitmap 尺寸信息
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 读取图片尺寸
        options.inJustDecodeBounds = true; // 为true的时候不会真正加载图片，而是得到图片的宽高信息。
        BitmapFactory.decodeFile(path, options);

        //往上取二的整次幂
        int out_h = options.outHeight;
        int out_w = options.outWidth;
        // 最后样本大小
        int inSampleSize = 1;
        // inSampleSize doubles until both sides fit, so the decoded bitmap is never larger than
        // the request, though it can be smaller. A 3000x4000 source with a 1500x2000 target stops
        // at 2, and a 1400x1900 target reaches 4 and gives 750x1000.
        while ((out_h / inSampleSize) > reqHeight ||
                (out_w / inSampleSize) > reqWidth) {
            inSampleSize *= 2; // 缩小的大小为原来的二分之一
        }
        // 使用计算好的样本大小
        options.inSampleSize = inSampleSize;
        // 这个时候要返回图片了
        options.inJustDecodeBounds = false;

        // The second decode, with bounds-only turned off, returns real pixels at the chosen sample
        // size; no exact resize to the target follows.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @param fromPath
     * @param toPath
     * @param rWidth 目标宽
     * @param rHeight 目标高
     * @param rotate
     * @param limitKB
     * @return
     * @throws IOException
     */
    private File compressToFile(String fromPath, String toPath, int rWidth, int rHeight, int rotate, long limitKB) throws IOException {
        // 1. 构造原始图片
        Bitmap bitmap = decodeSampledBitmap(fromPath, rWidth, rHeight);
        // 2. 旋转图片
        bitmap = rotateBitmap(rotate, bitmap);
        // 3. 保存文件
        return saveBitmap(toPath, bitmap, limitKB);
    }

    /**
     * 旋转原图
     * @param rotate
     * @param unOrientationBitmap
     * @return
     */
    private Bitmap rotateBitmap(int rotate, Bitmap unOrientationBitmap) {
        Matrix matrix = new Matrix();
        // The matrix holds only the EXIF angle, so a 90-degree source comes out with width and
        // height exchanged and upright.
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(unOrientationBitmap, 0, 0, unOrientationBitmap.getWidth(), unOrientationBitmap.getHeight(), matrix, true);
    }

    /**
     * bitmap 保存到文件,保存之后自动回收bitmap
     *
     * @param saveToPath 保存路径
     * @param bitmap    操作bitmap
     * @param LIMIT_SIZE    小于多少KB
     * @return 保存后的文件, 目录创建失败时为 null
     * @throws IOException
     */
    private File saveBitmap(String saveToPath, Bitmap bitmap, final long LIMIT_SIZE) throws IOException {
        // A decode that produced no bitmap stops here with a NullPointerException carrying this
        // message.
        Objects.requireNonNull(bitmap, "CompressUtilbitmap cannot be null");
        // The parent directory is taken from the text before the last "/", which for cache paths
        // is the cache directory itself.
        File path = new File(saveToPath.substring(0, saveToPath.lastIndexOf("/")));
        if (!path.exists() && !path.mkdirs()) {
            // 路径不存在，新建失败
            return null;
        }
        int quality = 100;
        if (outputBuffer == null) {
            // The first allocation is sized at width*height bytes; later saves on the same
            // instance reuse it.
            outputBuffer = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        } else {
            outputBuffer.reset();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputBuffer);
        // 检测大小
        while (outputBuffer.size() / 1024 > LIMIT_SIZE && (quality > 6)) {
            outputBuffer.reset();
            quality -= 6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputBuffer);
        }
        // 图片保存完成!
        bitmap.recycle();
        // The bytes are written only after the quality loop ends, so the cache file holds just the
        // last encoding.
        FileOutputStream fos = new FileOutputStream(saveToPath);
        outputBuffer.writeTo(fos);
        fos.close();
        return new File(saveToPath);
    }
}
