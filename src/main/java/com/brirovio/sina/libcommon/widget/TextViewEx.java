/*
 * Runs a horizontal marquee by moving a single-line TextView with translationX inside this
 * FrameLayout. The first setText builds the inner container, the TextView and the Handler; each
 * setText measures the full text width, sizes the container to it and posts a step. Each message
 * runs scrollStep, which moves the text left by step pixels every 30 ms while running and pauses 8
 * s when it returns to the start. Text moves only once the view has a nonzero width narrower than
 * the text. Before the first setText there is no handler or TextView, so scheduling, colour and
 * shadow calls do nothing.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * 滚动文本
 */


public class TextViewEx extends FrameLayout {

    private boolean loop = true;
    private final static int ALIGN_START = 0;
    private final static int ALIGN_CENTER = 1;
    public final static int ALIGN_END = 1;


    private FrameLayout container;
    private TextView textView;

    private int step = 1;
    /**
     * Raw value of the align attribute, used both as the TextView's text alignment and as the
     * container's layout gravity.
     */
    private int align;

    private Handler handler;

    private boolean overflowing;
    /**
     * True until isOverflowing has seen a nonzero width; while it is set, scrollStep keeps
     * polling.
     */
    private boolean measurePending;

    private CharSequence text = "";
    private int textColor = 0xFFFFFFFF;
    private float textSize;
    /**
     * Current translationX in pixels: 0 is the resting start position, and the value falls as the
     * text moves left.
     */
    private int scrollOffset;
    private int textWidth;
    private boolean running = true;
    private static int STEP_DELAY_MS = 30;
    private static int PAUSE_DELAY_MS = 1000 * 8;
    private int scrollTime = -1;


    public void scheduleScroll(long delayMs) {
        if (handler != null) {
            // Clearing all pending messages first keeps a single step chain running, however often
            // this is called.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, delayMs);
        }
    }

    public float getTextWidth() {
        return Layout.getDesiredWidth(textView.getText(), textView.getPaint());
    }

    protected void scrollStep() {

        if (scrollTime == -1) {
            // Time for one full pass, from the right edge to fully off the left: text 600 px, view
            // 300 px and step 3 give 900 / 3 = 300 steps of 30 ms, 9000 ms.
            scrollTime = ((textWidth + getWidth()) / step) * STEP_DELAY_MS;
        }
        // The offset from the previous step is applied before a new one is computed, so the
        // display lags one step behind.
        applyOffset();
        if (measurePending) {
            overflowing = isOverflowing(this.getText());
        }

        if (overflowing) {
            if (scrollOffset < (textWidth * -1)) {
                // Once the text has left on the left, it restarts at the right edge rounded down
                // to a multiple of step, so counting down lands exactly on 0: width 301 and step 3
                // restart at 300, which is 100 steps from 0.
                scrollOffset = getWidth() - (getWidth() % step);
            } else {
                // In non-loop mode, the chain ends once the whole text has been shown.
                if (!loop && scrollOffset < getWidth() - textWidth) {
                    // The text's right end has passed the right edge once the offset drops below
                    // width - textWidth, for example below -200 for 500 px text in a 300 px view.
                    // This return posts no further step.
                    if (this.scrollListener != null) {
                        this.scrollListener.onScrollStop();
                    }
                    return;
                }
                scrollOffset -= step;
            }
            // An 8 s pause follows each return to offset 0.
            if (running)
                scheduleScroll(scrollOffset == 0 ? PAUSE_DELAY_MS : STEP_DELAY_MS);
        } else if (measurePending && running) {
            // No width yet, so measure again on the next step.
            scheduleScroll(STEP_DELAY_MS);
        }
    }

    public void startScroll() {
        this.running = true;
        scheduleScroll(30);
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStart();
        }
    }

    public void stopScroll() {
        // This only clears the flag: the step already queued still runs once and then posts no
        // more.
        running = false;
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The width is known only after layout, so measuring is re-armed here and retried every 30
        // ms until the width is nonzero.
        measurePending = true;
        scheduleScroll(30);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        overflowing = false;
        measurePending = false;
        // Removing pending messages ends the chain; the next attach starts it again.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private void applyOffset() {
        if (TextUtils.isEmpty(getText())) return;
        this.textView.setTranslationX(scrollOffset);
    }

    public void setShadowLayer(@ColorInt int colorInt, float radius, float dx, float dy, int shadowColor) {
        if (this.textView != null) {
            this.textView.setTextColor(colorInt);
            this.textView.setShadowLayer(radius, dx, dy, shadowColor);
        }
    }

    private TextViewExScrollListener scrollListener;

    public TextViewEx(Context context) {
        super(context);
        init(context, null);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * Pixels moved per 30 ms step. It must be positive, because it divides the time calculations
     * and the wrap-around modulo.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public void setText(int id) {
        this.setText(id, true);
    }


    public void setTextColor(String color) {

        try {
            if (this.textView != null) {
                // Color.parseColor throws for strings it cannot parse; the colour is then left
                // unchanged.
                int colorInt = Color.parseColor(color);
                this.textView.setTextColor(colorInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setText(String text) {
        this.setText(text, true);
    }

    public void setText(CharSequence text, boolean loop) {
        scrollTime = -1;
        this.loop = loop;
        this.scrollOffset = 0;
        // The first call builds the child views from the attribute size, colour and alignment;
        // later calls reuse them.
        if (this.textView == null) {
            this.textView = new TextView(getContext());
            this.textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            textView.setTextAlignment(align);
            this.container = new FrameLayout(getContext());
            container.addView(this.textView);
            this.addView(this.container);
        }
        if (handler == null) {
            // Handler(Callback) binds to the calling thread's looper, so the first setText must
            // run on a thread that has one.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    scrollStep();
                    return false;
                }
            });
        }
        this.textView.setSingleLine();
        this.textView.setText(text);
        this.text = TextUtils.isEmpty(text) ? "" : text;
        Rect rect = new Rect();
        textWidth = (int) Layout.getDesiredWidth(textView.getText(), textView.getPaint());
        measurePending = true;
        // Sizing the container to the full text width keeps the single line from being clipped;
        // only the translation moves it.
        FrameLayout.LayoutParams lp = (LayoutParams) this.container.getLayoutParams();
        lp.width = textWidth;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.gravity = align;
        this.container.setLayoutParams(lp);
        scheduleScroll(30);

    }

    public void init(Context context, AttributeSet attrs) {

        step = ZhiboContext.dip2px(context, 1.0F);

        try {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MarqueeText);
            this.align = arr.getInteger(R.styleable.MarqueeText_align, ALIGN_START);
            float defaultSize = spToPx(getContext(), 12F);
            this.textSize = arr.getDimension(R.styleable.MarqueeText_mTextSize, defaultSize);
            // The defaults are start alignment, 12 sp and opaque white; an exception here leaves
            // whichever values are already set.
            this.textColor = arr.getColor(R.styleable.MarqueeText_mTextColor, this.textColor);
            arr.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setClickable(false);
    }

    private float spToPx(Context context, Float spValue) {
        // scaledDensity includes the user's font scale: at 3.0, 12 sp becomes 36 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }


    public void setTextColor(@ColorRes int color) {
        if (this.textView != null) {
            this.textView.setTextColor(this.getContext().getResources().getColor(color));
        }
    }

    public TextViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setScrollListener(TextViewExScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public CharSequence getText() {
        return textView != null ? this.textView.getText() : "";
    }


    public boolean isOverflowing(CharSequence text) {
        int width = this.getWidth();
        // A zero width leaves measurePending set, so scrollStep asks again. Otherwise the
        // textWidth cached by setText is compared.
        if (width == 0) return false;
        measurePending = false;
        return textWidth > this.getWidth();
    }

    public TextViewEx.TextViewExScrollListener getScrollListener() {
        return scrollListener;
    }

    public interface TextViewExScrollListener {
        void onScrollStart();

        void onScrollStop();
    }


    public int getScrollTime() {
        return scrollTime;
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
            // Integer division drops partial steps: 500 px of text, 300 px visible and step 3 give
            // 200 / 3 = 66 steps, 1980 ms.
            int overflowWidth = (int) (textWidth - visibleWidth);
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
        // Distances under one step give 0; 10 px with step 3 gives 3 steps, 90 ms.
        return overflowWidth / step * STEP_DELAY_MS;
    }


    public void setText(int id, boolean loop) {
        this.setText(getContext().getString(id), loop);
    }
}
