/*
 * Draws one line of marquee text onto a TextureView from a dedicated HandlerThread. Surface
 * callbacks record the size and start or stop MarqueeThread. setText measures the text and draws
 * one frame at once, then startScrolling schedules the first repeating frame after 2 s. Each frame
 * clears the canvas and draws the text at offsetX; when the text is wider than the surface minus 2
 * px, it moves one pixel left per frame and wraps past the right edge. Unless forever is set, each
 * wrap counts repeatLimit down. offsetX, textWidth and the surface size are shared between the UI
 * thread and the render thread.
 */
package cn.valratia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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

import java.lang.ref.WeakReference;

public class MTexttureView extends TextureView implements TextureView.SurfaceTextureListener {
    //文字起点类型
    private int offsetX = 0;
    /**
     * With ALIGN_CENTER, text that fits is placed midway in each frame. With ALIGN_NORMAL it
     * starts at offsetX 0.
     */
    private final static int ALIGN_NORMAL = 0;
    private final static int ALIGN_CENTER = 1;
    private int align = ALIGN_NORMAL;
    /**
     * 事件回调接口
     */
    private OnMarqueeCompleteListener marqueeCompleteListener;

    /**
     * 滚动文字的属性定义
     */

    private String text = "";       //跑马灯显示的文字
    static final String threadName ="MarqueeTextSurfaceView";
    /**
     * Static, so every instance shares it. It is both the delay in ms between scrolling frames and
     * the per-pixel factor in showingTimeOnce.
     */
    private static int speedFactor = 10; // 文字的显示时长，越小速度越快,数值越大速度越慢，时间单位:(毫秒)
    /**
     * 不透明度(最小值为0:代表全透明,最大值255:代表全不透明)
     */
    private int alpha;
    /**
     * 字体大小
     */
    private float textSize = 12.0f;
    /**
     * 字体颜色
     */
    private int textColor = Color.WHITE;
    /**
     * drawFrame returns without drawing while this is false, and startScrolling refuses to
     * schedule.
     */
    private boolean surfaceReady = false;           //横竖屏切换中会存在surface Destroied的问题,当处于Destroied状态时让子线程停止工作
    private MarqueeThread renderThread;
    /**
     * 是否支持全部显示文字滚动的设定(默认设置为true)
     */
    private boolean forever = true;
    /**
     * 一个轮回滚动完成时关闭设定(默认设置为1,即文字滚动一次后便消失)
     */
    private int repeatLimit = 1;
    /**
     * Holds the configured limit so that setText can restore repeatLimit, which drawFrame counts
     * down.
     */
    private int repeatLimitSetting = 1;
    boolean callbackOnComplete;
    /**
     * textWidth times speedFactor: 500 px of text gives 5000 ms, one pixel per 10 ms.
     */
    float showingTimeOnce;
    /**
     * 文字宽度超出显示区域(需要滚动)
     */
    private boolean completed = true;

    private Paint paint;
    int textWidth;
    int surfaceHeight = 0;
    int surfaceWidth = 0;
    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }

    //***************************************** 属性方法定义 *****************************************
    private static float spToPx(Context context, Float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (sp * scale);
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 so the cast rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 +
        // 0.5, which becomes 26.
        return (int) (dp * scale + 0.5f);
    }

    private static float pxToSp(Context context, Float px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scale;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
        surfaceHeight = height;
        surfaceWidth = width;
        // Any earlier render thread is quit before a new one starts. createHandler must follow
        // start, because the handler needs the thread's looper.
        if (renderThread != null)
            renderThread.quit();
        renderThread = new MarqueeThread(this, threadName, this);
        renderThread.start();
        renderThread.createHandler();
        startScrolling();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        if (renderThread != null) {
            renderThread.quit();
            // Clearing drawing lets startScrolling schedule again once a new thread exists.
            renderThread.drawing = false;
        }
        renderThread = null;
        // Returning true lets the TextureView release the SurfaceTexture here.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceHeight = height;
        surfaceWidth = width;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    //***************************************** 构造函数 ******************************************

    public MTexttureView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public MTexttureView(Context context, AttributeSet attr) {
        super(context, attr);
        readAttributes(context, attr);
    }

    public MTexttureView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        readAttributes(context, attr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MTexttureView(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        super(context, attr, defStyle, defStyleRes);
        readAttributes(context, attr);
    }

    private Point getFontSize() {
        Rect bounds = new Rect();
        paint.getTextBounds(text.toCharArray(), 0, text.length(), bounds);
        return new Point(bounds.width(), bounds.height());
    }

    public boolean startScrolling() {
        // drawing is true only while repeating frames are running, so repeated calls do not
        // restart a marquee that is already scrolling.
        if (surfaceReady && renderThread != null && !renderThread.drawing) {
            renderThread.active = true;
            return renderThread.scheduleHide();
        } else {
            return false;
        }
    }


    /**
     * 停止计时操作(可以被外部主动调用)
     */

    public void stopScrolling() {
        // Leaves the render thread alone when none is running. setText creates a new one afterwards.
        if (renderThread != null) {
            renderThread.active = false;
            // The thread's looper is quit, so no further queued frames run on it. offsetX goes
            // back to 0 for the next text.
            renderThread.getLooper().quit();
        }
        renderThread = null;
        offsetX = 0;
    }

    public OnMarqueeCompleteListener getMarqueeCompleteListener() {
        return marqueeCompleteListener;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getShowingTimeOnce() {
        return showingTimeOnce;
    }

    public int getmMarqueeRepeatLimit() {
        return repeatLimit;
    }

    public boolean isForever() {
        return forever;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // TextureView rejects background drawables from Android N on, so the call is ignored
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            super.setBackgroundDrawable(background);
    }

    public void setForever(boolean marqueeForever) {
        forever = marqueeForever;
        if (!forever)
            completed = true;
    }

    public void setMpAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public void setMyShadowLayer(int alpha, float radius, float dx, float dy, int shadowColor) {
        getPaint().setColor(alpha);
        getPaint().setShadowLayer(radius, dx, dy, shadowColor);
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener) {
        marqueeCompleteListener = listener;
    }

    public synchronized void setText(String text, boolean callback) {
        // A null or empty text becomes "" and draws nothing. The repeat count, offset and measured
        // width are reset for each new text.
        this.text = TextUtils.isEmpty(text) ? "" : text;
        callbackOnComplete = callback;
        repeatLimit = repeatLimitSetting;
        offsetX=0;
        Rect bounds = new Rect();
        paint.getTextBounds(this.text.toCharArray(), 0, this.text.length(), bounds);
        textWidth = bounds.width();
        // Example: a 500 px wide text at speedFactor 10 gives 5000 ms.
        showingTimeOnce = textWidth * speedFactor;
        // A thread is created here when stopScrolling or a destroyed surface has cleared it. If
        // the surface is not ready, lockCanvas gives no canvas and the frame below draws nothing.
        if (renderThread == null) {
            renderThread = new MarqueeThread(this, threadName, this);
            renderThread.start();
            renderThread.createHandler();
            renderThread.drawing = false;
        }
        // Draws one frame at once on the calling thread. false schedules no follow-up frame. The
        // view's lock keeps the render thread's frames out until this text is set and drawn.
        renderThread.renderFrame(false);
        this.startScrolling();
    }

    public void setTextSize(float textSize) {
        // The size is converted as dp, not sp. textWidth is measured again only by the next
        // setText.
        paint.setTextSize(dpToPx(getContext(), textSize));
    }


    public void setmMarqueeRepeatLimit(int repeatLimit) {
        this.repeatLimit = repeatLimit;
        this.repeatLimitSetting = repeatLimit;
    }

    /**
     * 对转入值进行初始化处理
     * 属性配置
     */

    public void readAttributes(Context context, AttributeSet attrs) {
        if (!isForever()) {
            repeatLimit = getmMarqueeRepeatLimit();
        }
        try {
            // 读取配置信息
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeText);
            // A missing attribute set or a failed read leaves the field defaults. The paint below
            // is created either way, so later calls always find one.
            align = typedArray.getInteger(R.styleable.MarqueeText_align, ALIGN_NORMAL);
            //默认12sp
            float defaultTextSize = spToPx(getContext(), 12.0f);
            textSize = typedArray.getDimension(R.styleable.MarqueeText_mTextSize, defaultTextSize);
            textColor = typedArray.getColor(R.styleable.MarqueeText_mTextColor, textColor);
            typedArray.recycle();

        } catch (Exception ex) {
            // 未配置属性时使用默认值
        }
        alpha = 0xFF;
        setOpaque(false);
        // Registers the surface callbacks, which create and quit the render thread.
        setSurfaceTextureListener(this);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        setClickable(false);
    }

    public boolean isCompleted() {
        return completed;
    }

    private void drawFrame(Canvas canvas) {
        if (canvas == null || !surfaceReady)
            return;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Centring applies only to text that fits. For a 300 px surface and 100 px text, offsetX
        // becomes 100, which also makes the next frame come after speedFactor ms instead of 2000.
        if(textWidth<=surfaceWidth-2 && align == ALIGN_CENTER)
        {
            offsetX = (surfaceWidth-textWidth)/2;
        }
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // FontMetricsInt values are ints, so the baseline uses integer division. A 40 px surface
        // with top -12 and bottom 3 gives (40 + 12 - 3) / 2 = 24.
        float baseline = (surfaceHeight - fontMetrics.top - fontMetrics.bottom) / 2;
        completed = (textWidth - (surfaceWidth - 2)) > 0;
        if (!completed) {
            canvas.drawText(this.text, offsetX, baseline, paint);
            // Text that fits counts as done on its first frame. The listener then fires and
            // scrolling stops, on the render thread.
            if (marqueeCompleteListener != null && callbackOnComplete) {
                marqueeCompleteListener.onMarqueeComplete();
                stopScrolling();
            }
        } else {
            canvas.drawText(this.text, offsetX, baseline, paint);
            // With a 500 px text on a 300 px surface, offsetX runs 0, -1, down to -501, then jumps
            // to 302. One pass is about 800 frames.
            if (offsetX <  textWidth * -1) {
                if(!isForever()) {
                    repeatLimit -= 1;
                    if (repeatLimit <= 0) {// 一次滚动完成的判断
                        if (marqueeCompleteListener != null && callbackOnComplete) {
                            canvas.drawText(this.text, 0, baseline, paint);
                            marqueeCompleteListener.onMarqueeComplete();
                            stopScrolling();
                        }
                        // Returns without resetting offsetX, so the text stays off-screen on any
                        // later frames.
                        return;
                    }
                    offsetX=surfaceWidth+2;
                }
                else{
                    offsetX=surfaceWidth+2;
                }
            } else {
                offsetX -= 1;
            }
        }
    }

    /**
     * 跑马灯工作子线程(为避免阻塞主UI线程)
     */

    static class MarqueeThread extends HandlerThread {
        public boolean drawing = false;
        public boolean active;

        private static final int MSG_UPDATE = 1;
        /**
         * Weak references keep the thread from holding the view alive. Both point at the same
         * view, whose lock setText also takes.
         */
        private WeakReference<TextureView> viewRef;
        private WeakReference<MTexttureView> ownerRef;
        private Handler handler;


        public MarqueeThread(MTexttureView owner, String name, TextureView view) {
            super(name);
            viewRef = new WeakReference<>(view);
            ownerRef = new WeakReference<>(owner);
            active = true;
        }

        public boolean scheduleHide() {
            if (handler != null) {
                // Drops pending frames before posting one, so only one frame chain runs. The first
                // frame waits 2 s. This returns false before createHandler has run.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(MSG_UPDATE, 2000);
                return true;
            }
            return false;
        }

        public void createHandler() {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.what == MSG_UPDATE) {
                        renderFrame(true);
                    }
                }
            };
        }

        private void renderFrame(boolean update) {
            Canvas canvas = null;
            TextureView view = viewRef.get();
            if (view == null)
                return;
            // setText draws from the UI thread too: one frame at a time, under the view's lock.
            synchronized (view) {
                try {
                    canvas = viewRef.get().lockCanvas();
                    ownerRef.get().drawFrame(canvas);
                    // drawing is updated only when the frame did not throw. A frame from setText
                    // passes false, which lets startScrolling run again.
                    drawing = update;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (canvas != null)
                            viewRef.get().unlockCanvasAndPost(canvas);
                    } catch (Exception ex) {
                    }
                }
            }
            if (handler != null && ownerRef.get() != null && update) {
                // Frames repeat only for update calls. While offsetX is 0 the next frame waits
                // 2000 ms, which holds unscrolled text still; otherwise it waits speedFactor ms.
                handler.sendEmptyMessageDelayed(MSG_UPDATE, ownerRef.get().offsetX == 0 ? 2000 : speedFactor);
            }
        }
    }
}
