/*
 * Plays a sequence of image frames into an ImageView, decoding one frame ahead on a BitmapDecoder
 * thread instead of keeping every frame in memory. Frames come from an animation-list XML resource
 * or an array of resource ids, and bindTo must come before playback because start, playResource
 * and getContext dereference the target. Each decoded bitmap arrives through postBitmap, which
 * posts message 0; handleMessage then shows it in playNextFrame, which queues the next decode,
 * until the list wraps without repeat. Message 1 clears the image and calls the listener's onStop.
 */
package com.brirovio.sina.libcommon.widget;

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

import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimator {
    //目标宽度
    private int viewWidth;
    //目标高度
    private int viewHeight;
    /**
     * Held weakly so the animator does not keep the view alive; every use calls get() again.
     */
    WeakReference<ImageView> targetView;
    //调试模式
    public boolean debugEnabled;
    private int frameIndex;
    ArrayList<Frame> frames = new ArrayList();
    //当前解码的图片
    SoftReference<Bitmap> currentBitmap;
    //上一帧解码的图片
    SoftReference<Bitmap> previousBitmap;
    PlayListener playListener;
    private boolean repeat;
    public boolean loop;
    private boolean playing;
    private Handler handler; //渲染更新handler
    private BitmapDecoder decoder; //图片解码器
    private int resourceId;

    public FrameAnimator() {
        decoder = new BitmapDecoder(new WeakReference<FrameAnimator>(this));
        initHandler();
    }

    public static FrameAnimator create() {
        FrameAnimator animation = new FrameAnimator();
        return animation;
    }

    private void initHandler() {
        // Handler(Callback) binds to the looper of the constructing thread, so the animator must
        // be built on a thread with a looper, normally the main thread, for setImageBitmap to run
        // there.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    //播放完毕
                    if (targetView.get() != null) {
                        //清空图片
                        targetView.get().setImageBitmap(null);
                        if (playListener != null) {
                            playListener.onStop();
                        }
                    }
                } else {
                    playNextFrame();
                }
                return false;
            }
        });
    }

    //播放下一帧
    private void playNextFrame() {
        if (!playing) {
            //非播放状态，不处理
            return;
        }
        try {
            //替换之前图片
            Bitmap bitmap = getCurrentBitmap();
            // A missing bitmap or a collected view skips drawing, but playback still advances.
            if (bitmap != null&&targetView.get()!= null) {
                targetView.get().setImageBitmap(bitmap);
            }
            int length = frames.size();
            frameIndex++;
            // Example with three frames: after index 2 is shown the index wraps to 0. Without
            // repeat, playback stops there; with loop set, message 1 is sent after frame 0's
            // duration.
            frameIndex = frameIndex % length;
            if (frameIndex == 0 && !repeat) {
                this.setPlaying(false);
                if (loop) { //回调时机为当前循环结束且最后一帧播放完成后调用
                    handler.sendEmptyMessageDelayed(1, frames.get(0).duration);
                }
                log("play end");
                return;
            }
            int frameResourceId = frames.get(frameIndex).resourceId;
            // The next decode starts right after the current frame is shown, and the decoder
            // subtracts its own decode time from durationTime, so pacing follows the listed
            // durations.
            int durationTime = frames.get(frameIndex).duration;
            //显示之后，马上解码下一帧图片
            //帧播放时间减去解码时间
            decoder.decodeAsync(frameResourceId, durationTime, viewWidth, viewHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        // Called from the decoder thread; it throws if the view has been collected, and that
        // thread catches it.
        return targetView.get().getContext();
    }


    public int getTotalDuration() {
        int totalDuration = 0;
        for (Frame f : frames) {
            totalDuration += f.duration;
        }
        return totalDuration;
    }

    Bitmap getCurrentBitmap() {
        return currentBitmap == null ? null : currentBitmap.get();
    }

    Bitmap getPreviousBitmap() {
        return previousBitmap == null ? null : previousBitmap.get();
    }

    public boolean isPlaying() {
        return playing;
    }

    public FrameAnimator enableDebug() {
        this.debugEnabled = true;
        return this;
    }

    public void stop() {
        if (!playing) return;
        setPlaying(false);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (playListener != null) {
            // The listener is cleared after notifying it, so a later start reports onStart to no
            // one unless setPlayListener is called again.
            playListener.onStop();
            playListener = null;
        }
    }

    //开始播放
    public FrameAnimator start() {
        // Returns null rather than this when there is no view, playback is already running or the
        // view is not visible, so chained calls on the result must handle null.
        if(targetView.get() == null || playing == true){
            return null;
        }
        if(targetView.get().getVisibility() != View.VISIBLE){
            return null;
        }
        try {
            // With no frames loaded this throws before playing is set, and the exception is only
            // printed.
            Frame frame = frames.get(0);
            decoder.decodeAsync(frame.resourceId, frame.duration, viewWidth, viewHeight);
            frameIndex = 0;
            setPlaying(true);
            log("play start");
            if (playListener != null) {
                playListener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    //释放资源
    public void release() {
        //停止渲染线程
        if (decoder == null)
            return;
        // Stops playback, shuts down the decoder thread and clears the view and bitmap references;
        // setting decoder to null makes later release calls return at once.
        stop();
        try {
            decoder.quit();
            decoder = null;
            targetView.get().setImageBitmap(null);
            handler.removeCallbacksAndMessages(null);
            if (currentBitmap != null && currentBitmap.get() != null) {
                currentBitmap.clear();
            }
            if (previousBitmap != null && previousBitmap.get() != null) {
                previousBitmap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开始播放，不检查可见性
    public void startQuietly() {
        // Unlike start, this skips the target and visibility checks and returns nothing; frames
        // decode at the last stored viewWidth and viewHeight.
        if(playing){
            return;
        }
        try {
            Frame frame = frames.get(0);
            decoder.decodeAsync(frame.resourceId, frame.duration, viewWidth, viewHeight);
            frameIndex = 0;
            setPlaying(true);
            if (playListener != null) {
                playListener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayback() {
        stop();
    }

    public void setTargetView(ImageView view) {
        this.targetView = new WeakReference<>(view);
    }

    public FrameAnimator bindTo(ImageView targetView) {
        this.setTargetView(targetView);
        return this;
    }

    public FrameAnimator setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    //播放资源
    public FrameAnimator playResource(int resourceId) {
        if(targetView.get() == null || playing == true){
            return null;
        }
        if(targetView.get().getVisibility() != View.VISIBLE){
            return null;
        }
        this.resourceId = resourceId;
        // loadFrames appends to the current list, so frames from an earlier resource remain unless
        // clearFrames is called first.
        loadFrames(targetView.get().getContext(), resourceId);
        try {
            Frame frame = frames.get(0);
            setPlaying(true);
            // The view size is read at this point; a view that is not laid out yet reports 0,
            // which makes the decoder skip downsampling.
            viewWidth = targetView.get().getWidth();
            viewHeight = targetView.get().getHeight();
            decoder.decodeAsync(frame.resourceId, frame.duration, viewWidth, viewHeight);
            frameIndex = 0;
            if (playListener != null) {
                playListener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public PlayListener getPlayListener() {
        return playListener;
    }

    //移除所有图片帧
    public FrameAnimator clearFrames() {
        if (frames != null) {
            frames.clear();
        }
        return this;
    }

    //加载xml中图片帧
    private void loadFrames(Context context, int resId) {
        int eventType;
        // Walks the compiled XML: each item tag adds a frame, and the animation-list tag's oneshot
        // attribute sets repeat to its negation; a missing oneshot leaves repeat unchanged.
        XmlResourceParser xml = context.getResources().getXml(resId);
        try {
            eventType = xml.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    boolean isItem = xml.getName().equals("item");
                    if (isItem) {
                        int drawableId = 0;
                        // An item without duration lasts 1000 ms, and one without drawable keeps
                        // resource id 0.
                        int duration = 1000;
                        for (int i = 0; i < xml.getAttributeCount(); i++) {
                            if (xml.getAttributeName(i).equals("drawable")) {
                                // The first character of the drawable value is dropped and the
                                // rest is parsed as a decimal resource id.
                                int id = Integer.parseInt(xml.getAttributeValue(i).substring(1));
                                drawableId = id;
                            } else if (xml.getAttributeName(i).equals("duration")) {
                                duration = xml.getAttributeIntValue(i, 1000);
                            }
                        }
                        Frame frame = new Frame();
                        frame.resourceId = drawableId;
                        frame.duration = duration;
                        frames.add(frame);
                    } else if (xml.getName().equals("animation-list")) {
                        for (int i = 0; i < xml.getAttributeCount(); i++) {
                            if (xml.getAttributeName(i).equals("oneshot")) {
                                repeat = !xml.getAttributeBooleanValue(i, false);
                            }
                        }
                    }
                }
                //下一个节点
                eventType = xml.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    public FrameAnimator setFrames(int[] frames, int duration, boolean repeat) {
        // Ignored when frames are already present, so clearFrames must come first to replace them.
        if (this.frames.size() > 0) {
            return this;
        }
        this.repeat = repeat;
        for (int resourceId : frames) {
            Frame frame = new Frame();
            frame.resourceId = resourceId;
            frame.duration = duration;
            this.frames.add(frame);
        }
        return this;
    }


    private void log(String msg) {
        if (debugEnabled) {
            String tag = "playx_" + targetView.get().hashCode();
            msg = hashCode() + "  " + msg;
        }
    }

    void postBitmap(Bitmap bitmap, long delay) {
        // The outgoing current bitmap becomes previousBitmap. By the time the next decode runs
        // that frame is no longer on screen, so the decoder can overwrite it.
        if (currentBitmap != null && currentBitmap.get() != null) {
            previousBitmap = new SoftReference<>(currentBitmap.get());
        }
        currentBitmap = new SoftReference<>(bitmap);
        //避免延迟为负数
        handler.sendEmptyMessageDelayed(0, delay <= 0 ? 0 : delay);
    }

    public FrameAnimator setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
        return this;
    }

    public static class Frame {
        int resourceId;
        int duration;
    }

    public interface PlayListener {
        void onStop();

        void onStart();
    }
}
