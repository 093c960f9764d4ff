/*
 * Draws one line of text onto the TextureView's surface from a background HandlerThread, and
 * slides it left one pixel per frame when it is wider than the view. When the surface becomes
 * available, the view records its size, starts ScrollThread, builds that thread's Handler and
 * calls startScroll. Each MSG_SCROLL message then locks the canvas, runs the synchronized
 * drawFrame(Canvas), posts the canvas and schedules the next message. setText must run first to
 * measure textWidth, which drawFrame uses to choose between static and scrolling drawing. The
 * surfaceReady flag is written by the surface callbacks and read on the drawing thread, and it
 * gates both drawing and posting.
 */
package com.brirovio.sina.libcommon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The view is its own SurfaceTextureListener, so a drawing thread exists only between
 * onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
 */
public class MarqueeTexttureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * 每移动一个像素的间隔（毫秒）
     */
    private static int timePerPixel = 10;

    /**
     * With ALIGN_START the text is drawn at scrollOffset as it stands; ALIGN_CENTER changes the
     * placement only when the text fits.
     */
    private static final int ALIGN_START = 0;

    //居中靠左
    private static final int ALIGN_CENTER = 1;

    /**
     * 文字
     */
    private String text = "";

    /**
     * 绘制文字位置的偏移量
     */
    private int scrollOffset = 0;

    /**
     * 绘制位置
     */
    private int align = ALIGN_START;

    /**
     * 文字大小
     */
    private float textSize = 12f;

    /**
     * 文字颜色
     */
    private int textColor = 0xffffffff;

    /**
     * 是否在滚动
     */
    private boolean scrolling = true;

    /**
     * 是否常驻显示
     */
    private boolean forever = true;

    /**
     * 画笔
     */
    private Paint textPaint;

    /**
     * 重复显示上限
     */
    private int repeatLimit = 1;

    /**
     * With null attrs, init keeps the defaults: 12sp converted to pixels, and white text.
     */
    public MarqueeTexttureView(Context context) {
        super(context);
        init(context, null);
    }

    private int alpha;

    /**
     * Measures the tight bounding box of the current text with textPaint and returns its width and
     * height in pixels.
     */
    private Point getFontSize() {
        Rect rect = new Rect();
        textPaint.getTextBounds(text.toCharArray(), 0, text.length(), rect);
        Point point = new Point(rect.width(), rect.height());
        return point;
    }

    /**
     * Proceeds only when the surface is ready, the thread exists and no frame has been drawn since
     * the thread was created; in every other case it returns false.
     */
    public boolean startScroll() {
        AppLogger.logError("MarqueeTexttrueView","startScroll");
        if (surfaceReady.get() && scrollThread != null && !scrollThread.drawn) {
            scrollThread.running = true;
            return scrollThread.startScrolling();
        }
        return false;
    }

    /**
     * Synchronized with setText and drawFrame, so the offset cannot change halfway through a
     * frame.
     */
    public synchronized void resetScroll(){
        if (scrollThread != null) {
            scrollThread.running = false;
        }
        scrollOffset = 0;
    }

    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }

    private OnMarqueeCompleteListener completeListener;

    private AtomicBoolean surfaceReady;

    private ScrollThread scrollThread;

    /**
     * A HandlerThread whose looper runs a self-rescheduling MSG_SCROLL chain; both weak references
     * point to the same view, so the thread does not keep the view from being collected.
     */
    static class ScrollThread extends HandlerThread {

        private static final int MSG_SCROLL = 1;

        public boolean running;

        /**
         * Set on the drawing thread after the first drawFrame call that returns without throwing,
         * and cleared when the surface is destroyed; startScroll refuses to start while it is
         * true.
         */
        public boolean drawn = false;

        private WeakReference<MarqueeTexttureView> viewRef;

        private WeakReference<TextureView> textureRef;

        private Handler handler;

        public ScrollThread(MarqueeTexttureView marqueeTexttrueView,  String name, TextureView textureView) {
            super(name);
            this.textureRef = new WeakReference<TextureView>(textureView);
            this.viewRef = new WeakReference<MarqueeTexttureView>(marqueeTexttrueView);
            running = true;
        }

        /**
         * Any exception while locking or drawing is caught, so the chain still reschedules itself
         * below.
         */
        private void drawFrame() {
            if (textureRef.get() == null) {
                return;
            }
            Canvas surfaceCanvas = null;
            try {
                surfaceCanvas = textureRef.get().lockCanvas();
                viewRef.get().drawFrame(surfaceCanvas);
                // This is reached even when lockCanvas returned null, because the view's drawFrame
                // ignores a null canvas.
                drawn = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Posting is skipped once surfaceReady is false, so a frame drawn while the
                    // surface is being destroyed is not posted to it.
                    if (surfaceCanvas != null && viewRef.get().surfaceReady.get()) {
                        textureRef.get().unlockCanvasAndPost(surfaceCanvas);
                    }
                } catch (Exception e) {

                }
            }
            if (handler != null && viewRef.get() != null) {
                // The 2000 ms wait follows a frame that leaves the offset at 0. Trace for
                // scrolling text: a frame drawn at offset 1 decrements it to 0, so the text rests
                // with its left edge at x=0 for 2 s. Text that fits and is not centred keeps
                // offset 0 and is redrawn every 2 s.
                handler.sendEmptyMessageDelayed(MSG_SCROLL, viewRef.get().scrollOffset == 0 ? 2000 : timePerPixel);
            }
        }

        /**
         * Removing pending messages first keeps a single chain running. It returns false if
         * initHandler has not run yet.
         */
        public boolean startScrolling() {
            if (handler != null && !isInterrupted()) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(MSG_SCROLL);
                return true;
            }
            return false;
        }

        /**
         * Must be called after start(): getLooper waits for the started thread's looper and
         * returns null for a thread that is not alive.
         */
        public void initHandler() {
            handler = new Handler(getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == MSG_SCROLL) {
                        drawFrame();
                    }
                    // Returning false lets the Handler's own empty handleMessage run as well,
                    // which has no effect.
                    return false;
                }
            });
        }
    }

    public OnMarqueeCompleteListener getMarqueeCompleteListener() {
        return completeListener;
    }

    public Paint getPaint() {
        return textPaint;
    }

    /**
     * Equals textWidth * timePerPixel in ms, computed in setText; for example 300 px gives 3000
     * ms. It excludes the 2 s pause and the distance the text travels in from the right.
     */
    public float getShowingTimeOnce() {
        return showingTimeOnce;
    }

    public int getmMarqueeRepeatLimit() {
        return repeatLimit;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) {
        // The flag and the size are set before the thread starts, so the first frame sees valid
        // dimensions.
        surfaceReady.set(true);
        viewHeight = height;
        viewWidth = width;
        scrollThread = new ScrollThread(this, TAG, this);
        scrollThread.start();
        AppLogger.logError("MarqueeTexttrueView","myThreadStart");
        scrollThread.initHandler();
        AppLogger.logError(TAG, "surfaceCreated + ");
        startScroll();
    }

    /**
     * The next frame uses the new size for centring, the baseline and the wrap position.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        viewHeight = height;
        viewWidth = width;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The flag is cleared first; quitSafely then runs the messages already due and drops
        // delayed ones. Setting the field to null makes startScroll return false until the surface
        // returns.
        surfaceReady.set(false);
        scrollThread.quitSafely();
        scrollThread.drawn =false;
        AppLogger.logError("MarqueeTexttrueView","myThreadquit");
        scrollThread = null;
        AppLogger.logError(TAG, "surfaceDestroyed");
        // With true, TextureView releases the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // From API 24 on, TextureView does not support background drawables, so the call is
        // dropped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        super.setBackgroundDrawable(background);
    }

    public boolean isForever() {
        return forever;
    }

    /**
     * Turning forever off marks the view as scrolling until the next frame recomputes that flag
     * from the widths.
     */
    public void setForever(boolean forever) {
        this.forever = forever;
        if (!forever) {
            scrolling = true;
        }
    }

    public void setMpAlpha(int x) {
        alpha = x;
    }

    /**
     * The first argument replaces the text colour; the next three are the shadow's radius, dx and
     * dy, and the last is the shadow colour.
     */
    public void setMyShadowLayer(int color, float x, float y, float z, int color2) {
        getPaint().setColor(color);
        getPaint().setShadowLayer(x, y, z, color2);
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /*
    这是显示出所有字符串所需要的时间
    显示的时候先在右边有个偏移量，然后向左平缓移动，所以这里并未加上偏移量
    先在静止状态显示固定时间，这部分耗时2秒，就不在这里显示了
     */
    int textWidth;
    float showingTimeOnce;

    /**
     * Null or empty input becomes "", and the offset returns to 0. The width is measured with the
     * paint's current size, so setTextSize must be called before setText for textWidth to match.
     */
    public synchronized void setText(String text) {
        this.text = TextUtils.isEmpty(text) ? "" : text;
        scrollOffset = 0;
        Rect rect = new Rect();
        textPaint.getTextBounds(this.text.toCharArray(), 0, this.text.length(), rect);
        textWidth = rect.width();
        showingTimeOnce = textWidth*timePerPixel;
    }

    /**
     * 设置字体大小
     *
     */
    public void setTextSize(float textSizeDP) {
        // Converts dp to pixels; it does not re-measure textWidth.
        textPaint.setTextSize(ViewUtils2.dpToPx(getContext(), textSizeDP));
    }

    /**
     * Read only when forever is false, where it counts full passes. For example, with limit 2 the
     * first wrap leaves 1 and the text restarts from the right; the second wrap reaches 0 and
     * fires the listener. After completion it holds Integer.MIN_VALUE, so it must be set again
     * before another run.
     */
    public void setmMarqueeRepeatLimit(int mMarqueeRepeatLimit) {
        this.repeatLimit = mMarqueeRepeatLimit;
    }

    /**
     * scaledDensity includes the user's font scale, unlike plain density.
     */
    private static float spToPx(Context context, Float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float px = sp * scaledDensity;
        return px;
    }

    private static float pxToSp(Context context, Float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float sp = px / scaledDensity;
        return sp;
    }

    /**
     * Serves as the log tag and as the drawing thread's name.
     */
    static final String TAG = "MarqueeTextSurfaceView";

    /**
     * 初始化
     *
     * @param attrs
     */
    public void init(Context context, AttributeSet attrs) {
        if (!isForever())
            repeatLimit = getmMarqueeRepeatLimit();
        surfaceReady = new AtomicBoolean(false);
        AppLogger.logError(TAG, "init");
        try {
            // Any failure while reading attributes is swallowed, which leaves the field defaults
            // in place.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeText);
            align = a.getInteger(R.styleable.MarqueeText_align, ALIGN_START);
            float defaultTextSize = spToPx(getContext(), 12f);
            textSize = a.getDimension(R.styleable.MarqueeText_mTextSize, defaultTextSize);
            textColor = a.getColor(R.styleable.MarqueeText_mTextColor, textColor);
            a.recycle();
        } catch (Exception e) {
        }
        alpha = 255;
        // A non-opaque surface lets the pixels cleared at the start of each frame show what lies
        // behind the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
        // The paint is built after the attributes are read, and it must exist before setText,
        // setTextSize or getPaint is called.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        setClickable(false);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Both stay 0 until the surface reports a size.
     */
    int viewHeight = 0;
    int viewWidth = 0;

    /**
     * Runs on the drawing thread and is synchronized with setText and resetScroll.
     */
    private synchronized void drawFrame(Canvas canvas) {
        if (canvas != null && surfaceReady.get()) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR); // 清除画布
            if (textWidth <= viewWidth - 2 && align == ALIGN_CENTER) {
                // Example: with viewWidth 400 and textWidth 200, the offset becomes 100.
                scrollOffset = (viewWidth - textWidth) / 2;
            }
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();  //获取文字的度量值
            // top is negative, so this centres the glyphs vertically. Example: height 60, top -30,
            // bottom 8 gives (60+30-8)/2 = 41; the integer division happens before the value is
            // stored as a float.
            float baseline = (viewHeight - metricsInt.top - metricsInt.bottom) / 2;
            // The text scrolls only when it is wider than viewWidth-2; for example, 399 px text in
            // a 400 px view scrolls, because 399-398 = 1.
            scrolling = textWidth - (viewWidth - 2) > 0;
            if (!scrolling) {
                // 若文字内容在滚动范围里面可以显示完全就不需要走马灯效果
                canvas.drawText(text, scrollOffset, baseline, textPaint);
            } else {
                canvas.drawText(text, scrollOffset, baseline, textPaint);
                // 越界了，重置
                if (scrollOffset < -1 * textWidth) {
                    if (isForever()) {
                        // Restarting at viewWidth+2 brings the text back in from just past the
                        // right edge.
                        scrollOffset = viewWidth + 2;
                    } else {
                        // Each finished pass uses up one repeat. At zero the listener is notified once
                        // and the offset stays past the left edge, so nothing visible is drawn.
                        if (repeatLimit == Integer.MIN_VALUE) {
                            // Returning here stops a second decrement, which would wrap MIN_VALUE
                            // to Integer.MAX_VALUE and could fire the listener again.
                            return;
                        }
                        repeatLimit--;
                        if (repeatLimit <= 0) {
                            if (completeListener != null) {
                                completeListener.onMarqueeComplete();
                            }
                            repeatLimit = Integer.MIN_VALUE;
                            return;
                        }
                        scrollOffset = viewWidth + 2;
                    }
                } else {
                    // One pixel per frame; with timePerPixel at 10 ms, that is 100 pixels per
                    // second.
                    scrollOffset--;
                }
            }
        }
    }

    /**
     * Every constructor routes through init, so the paint and surfaceReady exist before any
     * surface callback.
     */
    public MarqueeTexttureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeTexttureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public MarqueeTexttureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
}
