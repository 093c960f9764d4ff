/*
 * Plays queued numbers as "X<n>" labels one after another, each appearing at its size, popping to
 * twice that size and shrinking back, on a transparent SurfaceView drawn by a HandlerThread.
 * addTime queues a value and posts MSG_START. startAnimation takes the head of the queue and posts
 * MSG_DRAW. Each drawn frame calls nextStep, which moves from IDLE to SHOWING and then to the next
 * item or to DONE. DONE clears the surface and posts MSG_END, which notifies the listener and
 * tries to start again. All messages run on the render thread, so pendingTimes is a synchronized
 * list shared with callers of addTime.
 */
package cn.valratia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brirovio.sina.libcommon.utils.AppLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ScaleTextView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private ScaleHandlerThread renderThread;
    private String currentText;
    /**
     * Filled by addTime on the caller's thread and drained by getText on the render thread.
     */
    private List<Long> pendingTimes;
    private Paint paint;
    /**
     * Kept in dp and converted to pixels each time it is set on the paint.
     */
    private float textSize;
    /**
     * Stops a MSG_START that arrives during a sequence from restarting it. Only MSG_END and a new
     * surface clear it.
     */
    private boolean animating = false;
    private OnScaleEndListener scaleEndListener;
    private int textColor = Color.rgb(246, 47, 116);
    private int strokeColor = Color.WHITE;

    private static final int MSG_START = 0;
    private static final int MSG_DRAW = 1;
    private static final int MSG_END = 2;

    private static final int STATE_IDLE = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_DONE = 2;

    private int state = STATE_IDLE;

    // 按照屏幕适配的原始高度
    // 动画开始时文字放大到该值的2倍，然后慢慢缩小到该值
    private float maxTextSize = 40;

    public static interface OnScaleEndListener {
        void onScaleEnd();
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_START: {
                    startAnimation();
                    break;
                }
                case MSG_DRAW: {
                    drawFrame();
                    break;
                }
                case MSG_END: {
                    if (scaleEndListener != null) {
                        scaleEndListener.onScaleEnd();
                    }
                    // Clearing the flag before startAnimation lets items added during the DONE
                    // pause start a new sequence immediately.
                    animating = false;
                    startAnimation();
                    break;
                }
            }
            return false;
        }
    };

    public ScaleTextView(Context context) {
        super(context);
        init();
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 从新开始动画播放
    private void startAnimation() {
        if (animating) {
            return;
        }
        // With an empty queue nothing starts; a later addTime posts MSG_START again.
        if (pendingTimes.size() <= 0) {
            return;
        }
        state = STATE_IDLE;
        animating = true;

        currentText = getText();
        // fitTextSize may shrink maxTextSize before the first frame is drawn at that size.
        fitTextSize();
        textSize = maxTextSize;
        renderThread.getHandler().sendEmptyMessage(MSG_DRAW);
    }

    // 更新一帧，绘制到画布上，会获取当前的画布并锁定
    private void drawFrame() {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            drawText(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                // nextStep runs only when a canvas was locked; if lockCanvas gives null, no
                // further frame is scheduled.
                nextStep();
            }
        }
    }

    // 绘制一帧时调用
    private void drawText(Canvas canvas) {
        if(canvas == null)
            return;

        AppLogger.logError("Drawex", "draw update " + textSize);

        // Clearing before the DONE check makes the DONE frame erase the last label.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (state == STATE_DONE) {
            return;
        }

        int textHeight = holder.getSurfaceFrame().height();
        int viewWidth = holder.getSurfaceFrame().width();

        // 画文字边框
        paint.setColor(strokeColor);
        // The white 6 px stroke is drawn first and the fill on top of it, which outlines the text.
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(dpToPx(getContext(), textSize));
        Rect rect = new Rect();

        paint.getTextBounds(currentText.toCharArray(), 0, currentText.length(), rect);
        int textWidth = rect.width();

        // Integer division, e.g. viewWidth 300 and textWidth 101 give 150 - 50 = 100.
        float x = viewWidth / 2 - textWidth / 2;
        // Half the text height measured at the current size is added to the center, so the
        // baseline sits below the midline and the glyphs are roughly centered vertically.
        float y = textHeight / 2 + getFontSize().y / 2.0f;
        canvas.drawText(currentText, x, y, paint);

        // 画实际文字
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(currentText, x, y, paint);
    }

    // 获取当前画布中文字的尺寸
    private Point getFontSize() {
        Rect rect = new Rect();
        paint.getTextBounds(currentText, 0, currentText.length(), rect);
        return new Point(rect.width(), rect.height());
    }

    // 每帧画面更新完成后，该方法会根据状态控制下一帧的绘制
    private void nextStep() {
        switch (state) {
            // 当前处于空闲状态，进入animation阶段
            case STATE_IDLE: {
                // After the IDLE frame at maxTextSize, the next frame comes 300 ms later at twice
                // that size.
                renderThread.getHandler().sendEmptyMessageDelayed(MSG_DRAW, 300);
                state = STATE_SHOWING;

                // 这里的2是个硬编码
                textSize = maxTextSize * 2f;
                break;
            }
            // 当前处于Animation阶段，每帧的textSize都在变小
            case STATE_SHOWING: {
                // E.g. maxTextSize 40: frames are drawn at 80, 77, … 41, 38, 30 ms apart, and
                // after the frame at 38 this branch ends the item.
                if (textSize <= maxTextSize) {
                    // animation阶段结束，如果还有文字，继续播放，否则去下一个阶段。
                    if(pendingTimes.size() <= 0){
                        renderThread.getHandler().sendEmptyMessageDelayed(MSG_END, 300);
                        // DONE has no case in this switch, so the immediate draw below clears the
                        // surface and ends the frame chain. MSG_END follows after 300 ms.
                        state = STATE_DONE;
                    }else{
                        // The next item goes straight to IDLE with no pause and is drawn at
                        // maxTextSize.
                        state = STATE_IDLE;
                        currentText = getText();
                        fitTextSize();

                        textSize = maxTextSize;
                    }
                    renderThread.getHandler().sendEmptyMessage(MSG_DRAW);
                }else{
                    // 里面的3是一个硬编码
                    textSize -= 3;
                    renderThread.getHandler().sendEmptyMessageDelayed(MSG_DRAW, 30);
                }
                break;
            }
        }
    }

    // 此方法会根据第一个要显示的文字content 适配合适的maxTextSize，但maxTextSize的值不会超过原始高度
    private void fitTextSize() {
        // 替换前view的宽高，在surface改变的时候，会更新
        int viewWidth = holder.getSurfaceFrame().width();

        // Measures at twice the current textSize, which is the popped-in size.
        paint.setTextSize(dpToPx(getContext(), textSize*2));

        float textWidth = getFontSize().x;

        // 文字超出view宽度时按比例缩小maxTextSize
        if (textWidth > viewWidth) {
            // E.g. viewWidth 300, textWidth 400 and max 40 give (int)(0.75*40) = 30. This is the
            // only place maxTextSize changes, so it only ever shrinks and later items keep the
            // smaller size.
            maxTextSize = (int) (viewWidth / textWidth * maxTextSize);
        }
    }

    private String getText() {
        // Needs a non-empty list; every caller checks the size first.
        String _text = "X" + pendingTimes.get(0);
        pendingTimes.remove(0);
        return _text;
    }

    private static float dpToPx(Context context, Float dp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return dp * scale;
    }

    public void setOnScaleEnd(OnScaleEndListener callback) {
        scaleEndListener = callback;
    }

    private void init() {
        pendingTimes = Collections.synchronizedList(new LinkedList<Long>());
        holder = getHolder();
        // 并且对Sruface set一个回调，回调为当前类本身。如果要自定义特殊操作，在这里修改
        holder.addCallback(this);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    // 往pendingTimes中添加一个值，并通知渲染线程开始播放
    public void addTime(long time) {
        // Values of zero or below are ignored.
        if (time <= 0) {
            return;
        }
        pendingTimes.add(time);
        // Before the surface exists the value just waits, and surfaceCreated posts MSG_START for
        // it.
        if (renderThread != null) {
            renderThread.getHandler().sendEmptyMessage(MSG_START);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        animating = false;
        // A new thread is created for each surface.
        renderThread = new ScaleHandlerThread("ScaleTextView", messageCallback);
        renderThread.start();
        // 由HandlerThread启动后，做初始化操作，包括textSize，paint字体颜色，字式等
        renderThread.getLooper();
        textSize = maxTextSize;

        // 画笔的颜色、字体和加粗在这里设置
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        Typeface font = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        paint.setTypeface(font);

        // 没有待播放的文字时，startAnimation不会开始动画
        if (renderThread != null && renderThread.getHandler() != null) {
            renderThread.getHandler().sendEmptyMessage(MSG_START);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // quit drops pending messages, so a sequence in progress stops where it is. The next
        // surfaceCreated resets animating and starts a new thread.
        renderThread.quit();
    }

    /**
     * getHandler() creates the handler on first use, waiting for the looper if needed.
     */
    static private class ScaleHandlerThread extends HandlerThread {
        private Handler handler = null;
        private Handler.Callback callback = null;

        public ScaleHandlerThread(String name, Handler.Callback callback) {
            super(name);
            this.callback = callback;
        }

        /**
         * Synchronized because both onLooperPrepared on the render thread and the UI thread call
         * it. Each gets the same handler.
         */
        public synchronized Handler getHandler() {
            if (handler == null) {
                handler = new Handler(getLooper(), callback);
            }
            return handler;
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            getHandler();
        }
    }
}
