/*
 * Decodes animation frames from raw resources on a background HandlerThread for a FrameAnimator
 * and hands each bitmap back with the delay left before it should appear. decodeAsync queues a
 * job; decodeFrame reads the bounds first, picks a power-of-two sample size, tries to decode into
 * the animator's previous bitmap, then calls postBitmap. The owner is held weakly, so once it is
 * collected a job throws, and the exception is caught and printed. quit stops the thread.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class BitmapDecoder {
    private final HandlerThread thread;
    private final Handler handler;
    WeakReference<FrameAnimator> owner;

    public BitmapDecoder(WeakReference<FrameAnimator> owner) {
        this.owner = owner;
        // One looper thread per decoder runs jobs one at a time in post order, so frames come back
        // in the order they were requested.
        thread = new HandlerThread("draw", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void decodeAsync(final int resourceId, final long duration, final int reqWidth, final int reqHeight) {
        //在子线程解码
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeFrame(owner.get().getContext(), resourceId, duration, reqWidth, reqHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //解码帧
    private void decodeFrame(Context context, int resourceId, long duration, int reqWidth, int reqHeight) {
        // Timing starts before both decode passes, so the delay handed back subtracts the whole
        // decode cost.
        long startTime = System.currentTimeMillis();
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            InputStream boundsStream = context.getResources().openRawResource(resourceId);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }
            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //复用内存
        final Bitmap inBitmap = getReusableBitmap(options);
        options.inJustDecodeBounds = false;
        // The decoded bitmap must be mutable so that it can later serve as inBitmap for another
        // frame.
        options.inMutable = true;
        //如果复用内存为空，会分配新的内存
        if (inBitmap != null) {
            options.inBitmap = inBitmap;
        }
        Bitmap bitmap;
        InputStream frameStream = context.getResources().openRawResource(resourceId);
        try {
            bitmap = BitmapFactory.decodeStream(frameStream, null, options);
        } finally {
            try {
                frameStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //用来避免抖动卡顿,时间补差值由帧展示方控制
        long timeInterval = System.currentTimeMillis() - startTime;
        owner.get().postBitmap(bitmap, duration - timeInterval);
    }

    //内存复用
    Bitmap getReusableBitmap(BitmapFactory.Options options) {
        Bitmap previous = owner.get().getPreviousBitmap();
        if (previous != null) {
            // Only a mutable previous frame whose memory fits the new decode is returned; null
            // makes BitmapFactory allocate fresh memory.
            if (previous.isMutable() && canReuse(previous, options)) {
                return previous;
            }
        }
        return null;
    }

    private static boolean canReuse(Bitmap candidate, BitmapFactory.Options targetOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From Android 4.4 (KitKat) onward we can re-use if the byte size of
            // the new bitmap is smaller than the reusable bitmap candidate
            // allocation byte count.
            if (targetOptions.inSampleSize != 0) {
                // Example: a 1000x800 image at sample size 2 needs 500 x 400 x 4 = 800000 bytes
                // for ARGB_8888, which must not exceed the candidate's allocation.
                int width = targetOptions.outWidth / targetOptions.inSampleSize;
                int height = targetOptions.outHeight / targetOptions.inSampleSize;
                int byteCount = width * height * bytesPerPixel(candidate.getConfig());
                return byteCount <= candidate.getAllocationByteCount();
            }
        }
        // Otherwise, the dimensions must match exactly and the inSampleSize must be 1
        return candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
    }

    /**
     * A helper function to return the byte usage per pixel of a bitmap based on its configuration.
     */
    static int bytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Configs not listed above count as one byte per pixel.
        return 1;
    }

    //计算采样
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // A zero target size, as from a view with no width or height yet, disables downsampling.
        if (reqHeight == 0 || reqWidth == 0) {
            return 1;
        }
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles the sample size while both halved dimensions stay above the target, so the
            // decoded image is never smaller than requested. For example, 2000x1000 with a 400x300
            // target halves to 1000x500 and stops at sample size 2, because 250 is not above 300.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public void quit() {
        // Pending jobs are dropped before the looper is told to quit, so no queued decode runs
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }
}
