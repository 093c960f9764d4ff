/*
 * Scrolls a single line of text horizontally through a Scroller that TextView's own computeScroll
 * applies. startMarquee sizes and starts one pass; when it finishes, computeScroll either stops
 * (SCROLL_MODE_STOP) or starts another pass entering from the right edge, first switching to the
 * oldest text queued by addText. The flags stopped and initialDelay and the offset startX carry
 * state between calls, and every delayed step runs on a main-thread Handler that stopMarquee and
 * stopScroll clear.
 */
package widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;

public class MarqueeTextView extends AppCompatTextView {
    private Scroller scroller;
    private int startX, scrollDistance, scrollDuration;
    /**
     * stopped stays true between passes and while a pass waits out its delay, so computeScroll
     * reacts only to a pass that actually ran; initialDelay picks whether startMarquee waits
     * scrollFirstDelay ms.
     */
    private boolean stopped, initialDelay;
    private int scrollMode;

    public static final int SCROLL_MODE_LOOP = 100; // 滚动模式：循环
    public static final int SCROLL_MODE_STOP = 101; // 滚动模式：不循环，滚完一次之后停止

    //最短滚动时间
    private static final int MIN_SCROLL_DURATION = 10000;

    // 默认前项滚动延迟
    private static final int DEFAULT_FIRST_DELAY = 1000;

    // 第一次滚动延时时间
    private int scrollFirstDelay;

    private int rndDuration;

    /**
     * Queued texts keyed by hashCode in insertion order; a text whose hash matches a queued one
     * replaces it and keeps its slot.
     */
    private LinkedHashMap<Integer, String> pendingTexts = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.startX = 0;
        this.stopped = true;
        this.initialDelay = true;
        this.scrollMode = SCROLL_MODE_LOOP;
        this.scrollFirstDelay = DEFAULT_FIRST_DELAY;

        initView(context, attrs, defStyle);
    }

    /**
     * Single line with no ellipsis keeps the whole text on one line so it scrolls instead of being
     * cut off.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // 根据TextView的特性会强制认为不是滚动状态，所以需要在程序中强制设置单行显示
        this.setSingleLine();
        // 这里的elipsize会造成不必要的麻烦，这里就关闭了
        this.setEllipsize(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears posted starts and text swaps so none runs after the view leaves the window.
        stopMarquee();
    }

    //开始
    public void startMarquee() {
        if (!stopped)
            return;

        this.setHorizontallyScrolling(true);

        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
        }

        //首次init，须等measurescroller才能更新
        final int mXPaddings = measureTextWidth();
        // startX 0 gives a distance equal to the text width; after a loop startX is minus the view
        // width, so a 900 px text in a 300 px view scrolls 1200 px, from -300 to 900.
        scrollDistance = mXPaddings - startX;
        // Duration depends on text width alone, 16 ms per pixel with a floor of
        // MIN_SCROLL_DURATION: 400 px gives 6400, raised to 10000 ms; 900 px gives 14400 ms.
        scrollDuration = mXPaddings * 16;
        if (scrollDuration < MIN_SCROLL_DURATION)
            scrollDuration = MIN_SCROLL_DURATION;

        if (initialDelay) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroller.startScroll(startX, 0, scrollDistance, 0, scrollDuration);
                    invalidate();
                    stopped = false;
                }
            }, scrollFirstDelay);
        } else {
            scroller.startScroll(startX, 0, scrollDistance, 0, scrollDuration);
            invalidate();
            stopped = false;
        }
    }

    private int measureTextWidth() {
        TextPaint textPaint = getPaint();
        Rect bounds = new Rect();
        String text = getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width();
    }

    //停止
    public void stopMarquee() {
        mainHandler.removeCallbacksAndMessages(null);
        if (scroller == null) return;
        stopped = true;
        // Zero-length scroll to x 0, so the next computeScroll puts the text back at its start;
        // stopped is already true, so no new pass follows.
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    //重置
    public void reset() {
        startX = 0;
        stopped = true;
        initialDelay = true;
        startMarquee();
    }

    @Override
    public void computeScroll() {
        //先调用下父类的
        super.computeScroll();
        if (scroller == null) return;

        // Acts once per pass: stopped is set true at once, and startMarquee clears it only when
        // the next pass begins.
        if (scroller.isFinished() && (!stopped)) {
            //不滚了，不循环了
            if (scrollMode == SCROLL_MODE_STOP) {
                stopMarquee();
                return;
            }

            stopped = true;
            // The next pass starts one view width left of the origin, so the text enters from the
            // right edge, and it skips the first delay.
            startX = -1 * getWidth(); //重头开始
            initialDelay = false;
            //exec next
            if (pendingTexts.keySet().iterator().hasNext()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first key is the oldest queued text; removing it hands that text to
                        // setText before the new pass measures it.
                        int key = pendingTexts.keySet().iterator().next();
                        setText(pendingTexts.remove(key));
                        startMarquee();
                    }
                },500);
            } else {
                startMarquee();
            }
        }
    }

    public void stopScroll() {
        mainHandler.removeCallbacksAndMessages(null);
        if (scroller == null) return;
        if (stopped) {
            return;
        }
        stopped = true;
        // Keeps the current offset so a later startMarquee resumes here, scrolling the text width
        // minus startX.
        startX = scroller.getCurrX();
        scroller.abortAnimation();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }

    public int getRndDuration() {
        return rndDuration;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    /**
     * 设置滚动模式：SCROLL_MODE_LOOP 循环，SCROLL_MODE_STOP 滚一次之后停止
     *
     * @param scrollMode
     */
    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    public int getScrollFirstDelay() {
        return scrollFirstDelay;
    }

    public void setScrollFirstDelay(int scrollDelay) {
        this.scrollFirstDelay = scrollDelay;
    }

    /**
     * 添加文本，当上一个滚动完了之后会在后台找有没有新的，
     * 有的话就继续新的
     * @param str
     */
    public void addText(String str) {

        // A str equal to getText() is not queued; anything else waits until the current pass ends.
        if (this.getText().equals(str))
            return;

        pendingTexts.put(str.hashCode(), str);


    }
}
