/*
 * Runs a marquee by scrolling a TextView's own content with scrollTo, driven by a static
 * ScrollHandler that holds the view only weakly. scheduleScroll re-reads and measures the current
 * text, resets the offset to 0 and posts MSG_SCROLL. Each message applies the offset, checks
 * overflow once, advances by step pixels and reposts every 32 ms, waiting 8 s after the offset
 * resets to 0. setloopAndText only prepares the text and mode; startScroll begins the motion, and
 * stopScroll or detaching removes queued messages.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

/**
 * 滚动文本
 */


public class TextViewEx2 extends AppCompatTextView {

    private static final String TAG = TextViewEx2.class.getSimpleName();
    private static int STEP_DELAY_MS = 32;


    public static final int MSG_SCROLL = 17;

    /**
     * Used as raw pixels by the one-argument constructor; the two-argument constructor treats it
     * as dp, giving 6 px at density 3.
     */
    public static final int DEFAULT_STEP = 2;
    private int step = DEFAULT_STEP;
    private Context context;
    private CharSequence text;
    private boolean overflowing;
    private boolean measurePending;
    private int viewWidth;
    private int textWidth;
    private int scrollOffset;

    private boolean running = true;

    private boolean loop = true;


    private static int PAUSE_DELAY_MS = 1000 * 8;
    private ScrollHandler handler;

    public TextViewEx2(Context context) {
        super(context);
        init(context);
    }

    public TextViewEx2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        step = dpToPx(context, DEFAULT_STEP);
        init(context);
    }

    public TextViewEx2ScrollListener getScrollListener() {
        return scrollListener;
    }

    private int scrollTime = -1;

    public int getScrollTime() {
        return scrollTime;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    public void setScrollListener(TextViewEx2ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private TextViewEx2ScrollListener scrollListener;

    public void setStep(int step) {
        this.step = step;
    }

    public void setloopAndText(boolean loop, CharSequence temp) {
        this.loop = loop;
        scrollTime = -1;
        this.loop = loop;
        scrollOffset = 0;
        this.text = TextUtils.isEmpty(temp) ? "" : temp;
        textWidth = (int) getPaint().measureText(text, 0, text.length());
        measurePending = true;
        setText(text);
        postInvalidate();
    }

    public void stopScroll() {
        running = false;
        // Removing the queued message stops the chain at once. onScrollStop fires on every call,
        // even when nothing was running.
        if (handler != null) handler.removeMessages(MSG_SCROLL);
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStop();
        }
    }

    public float getTextWidth() {
        return getPaint().measureText(getText().toString());
    }

    public void startScroll() {
        scheduleScroll(0);
    }

    public void init(Context context) {
        this.context = context;
        // ScrollHandler uses the looper of the constructing thread, so the view must be created on
        // a thread that has one.
        handler = new ScrollHandler(this);
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 2.75 gives
        // (int) 6.0 = 6 rather than 5.
        return (int) (dp * scale + 0.5f);
    }

    public boolean isOverflowing(CharSequence text) {
        measurePending = false;
        // Clearing measurePending means overflow is judged once per scheduleScroll; a later change
        // of width is not seen until the next call.
        textWidth = (int) getPaint().measureText(this.text, 0, this.text.length());
        return textWidth > getWidth();
    }

    public void scheduleScroll(long delayMs) {
        // Reading getText here picks up text set through plain setText. Resetting the offset makes
        // every call restart from the beginning.
        text = getText();
        textWidth = (int) getPaint().measureText(text, 0, text.length());
        measurePending = true;
        scrollOffset = 0;
        running = true;
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayMs);
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStart();
        }
    }
    /**
     * 超出可见宽度的文字滚动完所需时长
     *
     * @return 毫秒
     */
    public long getScrollDuration() {
        float visibleWidth = getMeasuredWidth();
        float textWidth = getTextWidth();

        if (visibleWidth >= textWidth) {
            return 0;
        } else {
            int overflowWidth = (int) (textWidth - visibleWidth);
            // Example: 500 px of text, 300 px visible and step 6 give 200 / 6 = 33 steps of 32 ms,
            // 1056 ms.
            return overflowWidth / step * STEP_DELAY_MS;
        }
    }

    /**
     * 根据距离来判断时间
     *
     * @param pixel px
     * @return 毫秒
     */
    public long getDurationForDistance(float pixel) {
        int overflowWidth = (int) pixel;
        return overflowWidth / step * STEP_DELAY_MS;
    }



    public interface TextViewEx2ScrollListener {
        void onScrollStart();

        void onScrollStop();
    }


    public static class ScrollHandler extends Handler {


        WeakReference<TextViewEx2> viewRef;

        public ScrollHandler(TextViewEx2 ex2) {
            viewRef = new WeakReference<>(ex2);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCROLL) {
                if (viewRef == null) {
                    return;
                }
                if (viewRef.get() == null) {
                    return;
                }
                TextViewEx2 view = viewRef.get();
                view.viewWidth = view.getMeasuredWidth();
                if (view.scrollTime == -1) {
                    // Text 600 px, width 300 px and step 6 give 900 / 6 = 150 steps of 32 ms, 4800
                    // ms for one full pass.
                    view.scrollTime = ((view.textWidth + view.getWidth()) / view.step) * STEP_DELAY_MS;
                }
                view.scrollTo(view.scrollOffset, 0);
                if (view.measurePending) {
                    view.overflowing = view.isOverflowing(view.getText());
                }
                // Text that does not overflow falls through without reposting, so the chain ends
                // after one message.
                if (view.overflowing) {
                    if (view.scrollOffset > view.textWidth + view.viewWidth) {
                        // Once the content has scrolled a full view width past the end of the
                        // text, the offset returns to 0 and the next message waits 8 s.
                        view.scrollOffset = 0;
                    } else {
                        int offset = Math.abs(view.textWidth - view.viewWidth);
                        // The stop test needs a scroll listener; without one, non-loop text keeps
                        // wrapping. An offset of |textWidth - viewWidth| is where the text's right
                        // end meets the right edge, for example 200 for 500 px of text in a 300 px
                        // view.
                        if (!view.loop && view.scrollOffset > offset && view.scrollListener != null) {
                            view.scrollListener.onScrollStop();
                            return;
                        }
                        view.scrollOffset += view.step;
                    }
                    if (view.running) {
                        view.handler.sendEmptyMessageDelayed(MSG_SCROLL, view.scrollOffset == 0 ? PAUSE_DELAY_MS : STEP_DELAY_MS);
                    }
                }

            }
        }
    }


}
