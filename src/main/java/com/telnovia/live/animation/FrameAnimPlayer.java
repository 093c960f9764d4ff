/*
 * Plays a frame-by-frame animation into an ImageView, with frames taken either from an
 * animation-list XML resource or from an array of drawable ids. Each frame is decoded on the
 * FrameDecoder background thread and handed back through showBitmap. The player's Handler then
 * shows it once the frame's duration has passed and queues the next decode. The running flag gates
 * this cycle, and the two soft references keep the shown bitmap and the one before it so the
 * decoder can draw into the older one. A target view must be bound before any start method is
 * called.
 */
package com.telnovia.live.animation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimPlayer {

    /**
     * Callbacks fired when playback begins and when it ends or is stopped.
     */
    public interface AnimationListener {
        void onStart();

        void onEnd();
    }

    private FrameDecoder decoder;

    /**
     * Ordered frame list; both loading methods append to it, so clearFrames is needed before
     * loading a different animation.
     */
    ArrayList<Frame> frames = new ArrayList<>();

    /**
     * Index of the frame whose decode is pending or whose bitmap is next to be shown.
     */
    private int frameIndex;

    private int resourceId;

    /**
     * Requested decode size, set from the view in startFromResource; while it stays zero the
     * decoder does not downsample.
     */
    private int width;

    private int height;
    /**
     * When false, playback stops after the last frame instead of wrapping to the first.
     */
    private boolean loop;
    private boolean running;
    public boolean debug;

    private WeakReference<ImageView> targetView;

    SoftReference<Bitmap> currentBitmap;

    /**
     * If set, a finished run is followed, one first-frame duration later, by clearing the view and
     * calling onEnd.
     */
    public boolean repeat;
    public static FrameAnimPlayer create() {
        return new FrameAnimPlayer();
    }

    // 用于避免内存抖动
    SoftReference<Bitmap> previousBitmap;

    /**
     * Created without a Looper argument, so messages run on the thread that constructed the
     * player; what 1 blanks the view after a finished run and any other value shows the next
     * frame.
     */
    private Handler handler;

    AnimationListener listener;

    public FrameAnimPlayer() {
        // The decoder starts its own thread here and holds the player only weakly.
        decoder = new FrameDecoder(new WeakReference<>(this));
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (targetView.get() != null) {
                        targetView.get().setImageBitmap(null);
                        if (listener != null)
                            listener.onEnd();
                    }
                } else {
                    showNextFrame();
                }

                return false;
            }
        });
    }

    /**
     * Displays the bitmap decoded for the current index, then advances the index and queues the
     * next decode, whose showBitmap call posts the following message, so each frame drives the
     * next. With three frames and no loop, showing frame 2 moves the index to 0, which ends
     * playback after the last frame rather than showing frame 0 again.
     */
    private void showNextFrame() {

        if (!running)
            return;

        try {
            Bitmap bitmap = getCurrentBitmap();
            if (bitmap != null && targetView.get() != null){
                targetView.get().setImageBitmap(bitmap);
            }

            int total = frames.size();
            frameIndex++;
            // An empty frame list makes this modulo throw, which is caught below.
            frameIndex %= total;

            if (frameIndex == 0 && !loop) {// 播放完成
                setRunning(false);
                if (repeat) {
                    // setRunning(true) removes this message if playback restarts before it fires.
                    handler.sendEmptyMessageDelayed(1, frames.get(0).duration);
                }
                log("play end");
                return;
            }

            int resid = frames.get(frameIndex).resId;

            decoder.decodeAsync(resid, frames.get(frameIndex).duration,  width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return targetView.get().getContext();
    }

    /**
     * Sum of all frame durations in milliseconds.
     */
    public int getTotalDuration() {
        int total = 0;
        for (Frame i : frames) {
            total += i.duration;
        }
        return total;
    }

    Bitmap getCurrentBitmap() {
        return currentBitmap == null ? null : currentBitmap.get();
    }

    Bitmap getPreviousBitmap() {
        return previousBitmap == null ? null : previousBitmap.get();
    }

    public boolean isRunning() {
        return running;
    }

    public FrameAnimPlayer enableDebug() {
        this.debug = true;
        return this;
    }

    /**
     * Does nothing unless running; removes pending show and end messages, calls onEnd once and
     * drops the listener, so later runs fire no callbacks until setListener is called again.
     */
    public void stopPlayback() {

        if (!running)
            return;

        setRunning(false);

        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (listener != null) {
            listener.onEnd();
            listener = null;
        }

    }

    /**
     * Returns null without starting when no view is bound, playback is already running or the view
     * is not VISIBLE; otherwise it decodes the first frame at the stored size and returns this,
     * even if an empty frame list made the try block fail.
     */
    public FrameAnimPlayer start() {

        if (targetView.get() == null || running){
            return null;
        }

        if (targetView.get().getVisibility() != View.VISIBLE) {
            return null;
        }


        try {
            int resourceId = frames.get(0).resId;
            int duration = frames.get(0).duration;


            decoder.decodeAsync(resourceId, duration,  width, height);

            frameIndex = 0;
            setRunning(true);
            log("play start");

            if (listener != null)
                listener.onStart();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Stops playback, ends the decoder thread and blanks the view; the null decoder afterwards
     * makes repeated calls return at once.
     */
    public void release() {

        if (decoder == null)
            return;

        stopPlayback();

        try {
            decoder.release();
            decoder = null;
            targetView.get().setImageBitmap(null);
            handler.removeCallbacksAndMessages(null);

            if (currentBitmap != null && currentBitmap.get() != null)
                currentBitmap.clear();

            if (previousBitmap != null && previousBitmap.get() != null)
                previousBitmap.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts from the first frame like start, but without the view checks or the log call.
     */
    public void resume() {

        if (running)
            return;

        try {
            int resourceId = frames.get(0).resId;
            int duration = frames.get(0).duration;


            decoder.decodeAsync(resourceId, duration,  width, height);

            frameIndex = 0;
            setRunning(true);

            if (listener != null)
                listener.onStart();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void stop() {
        stopPlayback();
    }


    public void setTargetView(ImageView targetView) {
        this.targetView = new WeakReference<>(targetView);
    }

    public FrameAnimPlayer bindView(ImageView targetView) {
        setTargetView(targetView);
        return this;
    }

    public FrameAnimPlayer setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    /**
     * Starting removes a pending end message so it cannot blank the view mid-run.
     */
    public void setRunning(boolean running) {
        this.running = running;
        if (running)
            handler.removeMessages(1);
    }

    /**
     * Appends the frames parsed from the XML resource, takes the decode size from the view's
     * current size and starts the first decode; it returns null on the same conditions as start.
     */
    public FrameAnimPlayer startFromResource(int resourceId) {

        if (targetView.get() == null || running){
            return null;
        }
        if (targetView.get().getVisibility() != View.VISIBLE) {
            return null;
        }

        this.resourceId = resourceId;

        loadFrames(targetView.get().getContext(), resourceId);

        try {
            Frame frame = frames.get(0);

           setRunning(true);

            // A view not yet laid out reports zero here, which turns off downsampling.
            width = targetView.get().getWidth();
            height = targetView.get().getHeight();


            decoder.decodeAsync(frame.resId, frame.duration,
                    width, height);

            frameIndex = 0;

            if (listener != null)
                listener.onStart();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public AnimationListener getListener() {
        return listener;
    }

    public FrameAnimPlayer clearFrames() {
        ArrayList<Frame> frames = this.frames;
        if (frames != null)
            frames.clear();
        return this;
    }

    /**
     * Walks the parser's events; each item tag becomes a Frame, and an animation-list tag's
     * oneshot attribute sets loop to its inverse. An item without duration gets 1000 ms and one
     * without drawable gets id 0. Parse errors are printed and the frames read so far are kept.
     */
    private void loadFrames(Context context, int resourceId) {
        XmlResourceParser parser = context.getResources().getXml(resourceId);

        try {
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {

                if (type != XmlPullParser.START_DOCUMENT && type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        Frame info = new Frame();
                       int res = 0;
                        int duration = 1000;

                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("drawable")) {
                                // The text after the first character of the reference value is
                                // parsed as the decimal resource id.
                                res = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                            } else if (parser.getAttributeName(i).equals("duration")) {
                                duration = parser.getAttributeIntValue(i, 1000);
                            }
                        }

                        info.resId  = res;
                        info.duration = duration;
                        frames.add(info);
                    } else if (parser.getName().equals("animation-list")) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("oneshot")) {
                                loop = !parser.getAttributeBooleanValue(i, false);
                            }
                        }
                    }
                }

                type = parser.next();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }


    /**
     * Ignored when frames already exist; every frame gets the same duration.
     */
    public FrameAnimPlayer setFrames(int[] frames, int duration, boolean loop) {
        if (this.frames.size() > 0)
            return this;

        this.loop = loop;

        for (int frame : frames) {
            Frame info = new Frame();
            info.resId = frame;
            info.duration = duration;
            this.frames.add(info);
        }

        return this;
    }

    public static class Frame {
        int resId;
        int duration;
    }

    private void log(String msg) {
        if (!debug)
            return;

        String tag = "playx_" + targetView.get().hashCode();
        String info = hashCode() + "  " + msg;
    }

    /**
     * Called from the decoder thread; the displayed bitmap moves to previousBitmap so the next
     * decode can reuse it while the new one is on screen. A decode that took 30 ms for a 100 ms
     * frame gives a 70 ms delay, and a decode longer than the frame is shown at once.
     */
    void showBitmap(Bitmap bitmap, long delay) {


        if (currentBitmap != null && currentBitmap.get() != null)
            previousBitmap = new SoftReference<>(currentBitmap.get());

        currentBitmap = new SoftReference<>(bitmap);

        handler.sendEmptyMessageDelayed(0, delay <= 0 ? 0 : delay);
    }

    public FrameAnimPlayer setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }
}
