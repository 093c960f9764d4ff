/*
 * Decodes frame resources into bitmaps on one background HandlerThread and passes each result to
 * the owning player, with the display delay shortened by the decode time. A first pass reads only
 * the image bounds to choose a power-of-two sample size. The second pass decodes into the player's
 * previous bitmap when its allocation is big enough. Requests run one at a time in posting order
 * until release.
 */
package com.telnovia.live.animation;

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

public class FrameDecoder  {
    /**
     * Weak so the decoder does not keep the player alive; once it is cleared, the resulting
     * exception inside a task is caught and printed.
     */
    WeakReference<FrameAnimPlayer> owner;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;

    public FrameDecoder(WeakReference<FrameAnimPlayer> player) {
        this.owner = player;
        decodeThread = new HandlerThread("draw", Process.THREAD_PRIORITY_BACKGROUND);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }


    public void decodeAsync(final int resId, final long duration, final int reqWidth, final int reqHeight) {

        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeFrame(owner.get().getContext(), resId, duration, reqWidth, reqHeight);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If the bounds pass fails, inSampleSize stays 0 and the full decode below still runs.
     */
    private void decodeFrame(Context context, int resId, long duration, int reqWidth, int reqHeight) {

        long startTime = System.currentTimeMillis();

        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;


            InputStream boundsStream = context.getResources().openRawResource(resId);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The previous bitmap is chosen because the current one may still be on screen.
        Bitmap reusable = findReusableBitmap(options);

        options.inJustDecodeBounds = false;
        // inBitmap reuse needs a mutable bitmap, and a mutable result can in turn be reused for a
        // later frame.
        options.inMutable = true;

        if (reusable != null)
            options.inBitmap = reusable;

        InputStream stream = context.getResources().openRawResource(resId);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        long decodeTime = System.currentTimeMillis() - startTime;
        owner.get().showBitmap(bitmap, duration - decodeTime);
    }

    Bitmap findReusableBitmap(BitmapFactory.Options options) {

        Bitmap bitmap =  owner.get().getPreviousBitmap() ;
        if (bitmap == null || !bitmap.isMutable())
            return null;

        if (canReuse(bitmap, options))
            return bitmap;

        return null;
    }

    /**
     * From KitKat on, the target only has to fit in the candidate's allocation: a 1000x800 image
     * sampled by 2 needs 500*400*4 = 800000 bytes as ARGB_8888. Earlier versions need identical
     * dimensions and no sampling.
     */
    private static boolean canReuse(Bitmap candidate, BitmapFactory.Options targetOptions) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && targetOptions.inSampleSize != 0) {
            final int width = targetOptions.outWidth / targetOptions.inSampleSize;
            final int height = targetOptions.outHeight / targetOptions.inSampleSize;
            result = width * height * bytesPerPixel(candidate.getConfig())
                    <= candidate.getAllocationByteCount();
        } else
            result = candidate.getWidth() == targetOptions.outWidth
                    && candidate.getHeight() == targetOptions.outHeight
                    && targetOptions.inSampleSize == 1;


        return result;
    }

    /**
     * Configs not listed count as one byte per pixel.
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
        return 1;
    }

    /**
     * Doubles the sample size while both halved dimensions still exceed the request. For a
     * 1000x800 image and a 200x200 request, 500 and 400 exceed 200 so it becomes 2; then 400/2 =
     * 200 is not above 200, so the result is 2 and the image decodes at 500x400.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {

        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Pending decodes are dropped first; quitSafely lets a decode already running finish.
     */
    public void release(){
        decodeHandler.removeCallbacksAndMessages(null);
        decodeThread.quitSafely();

    }
}
