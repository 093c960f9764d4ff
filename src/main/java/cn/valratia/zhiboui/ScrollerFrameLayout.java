/*
 * Wraps a FrameLayout around scroll-gesture support: a Scroller, a lazily created VelocityTracker,
 * a list of scroll listeners and an optional click-check hook. dispatchTouchEvent() claims each
 * gesture's down event and, when no child handles the up event, asks the click-check listener
 * which target lies under the finger. The tracker must be fed with trackVelocity() before either
 * velocity getter is read, and recycleTracker() releases it between gestures. State and listener
 * interfaces let callers follow drags, settling and scroll offsets.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ScrollerFrameLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_DRAGGING = 3;
    public static final int DURATION_SHORT = 300;
    public static final int DURATION_MEDIUM = 301;
    public static final int DURATION_LONG = 302;
    /**
     * Starts at 10 and is never changed in the code shown.
     */
    private int threshold = 10;
    private List<OnScrollListener> scrollListeners;
    private Scroller scroller;
    private boolean isHandled;
    private boolean isScrolling;
    private boolean isFlinging;
    private boolean isDragging;
    private boolean isLocked;
    private int touchCount;
    private int scrollStartX;
    private int layoutHeight;
    private int pageIndex;
    private int lastX;
    private int lastY;
    private int startOffset;
    private int endOffset;
    private int maxScroll;
    private OnStateListener stateListener;
    private VelocityTracker velocityTracker;
    private OnClickCheckListener clickCheckListener;
    private int minFlingVelocity;

    public ScrollerFrameLayout(Context context, AttributeSet attrs) {
        // Passes a default style attribute of 0, so only the XML attributes and the theme style
        // the view.
        super(context, attrs, 0);
        this.scroller = new Scroller(context);
        this.scrollListeners = new ArrayList();
    }

    /**
     * Obtains the tracker on the first event of a gesture, so every later event is added to the
     * same tracker until recycleTracker() releases it.
     */
    private void trackVelocity(MotionEvent event) {
        if(this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
    }

    /**
     * Reports pixels per second because the velocity units are 1000 ms. It needs trackVelocity()
     * to have run first, since the tracker is created lazily.
     */
    private int getXScrollVelocity() {
        this.velocityTracker.computeCurrentVelocity(1000);
        return (int)this.velocityTracker.getXVelocity();
    }

    private int getYScrollVelocity() {
        this.velocityTracker.computeCurrentVelocity(1000);
        return (int)this.velocityTracker.getYVelocity();
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeScrollListener(OnScrollListener listener) {
        try {
            this.scrollListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchDown = super.dispatchTouchEvent(ev);
        // Claims every down event even when no child takes it, so the rest of the gesture,
        // including the up event, still reaches this layout.
        if(!dispatchDown && ev.getAction() == MotionEvent.ACTION_DOWN) {
            dispatchDown = true;
        }

        // An up event that no child consumed counts as a tap on the layout itself. The listener
        // maps the raw screen coordinates to a target and then applies it.
        if(!dispatchDown && ev.getAction() == MotionEvent.ACTION_UP && this.clickCheckListener != null) {
            int which = this.clickCheckListener.checkClick(ev.getRawX(), ev.getRawY());
            this.clickCheckListener.applyClick(which);
        }

        return dispatchDown;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Caches the height only when the bounds changed, so layoutHeight follows the latest
        // layout size.
        if(changed) {
            this.layoutHeight = this.getHeight();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (OnScrollListener listener : this.scrollListeners) {
        }

    }

    public void setOnClickCheck(OnClickCheckListener listener) {
        this.clickCheckListener = listener;
    }

    private void recycleTracker() {
        // Releases the tracker back to its pool and clears the field, so the next trackVelocity()
        // obtains a fresh one.
        if(this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    public void addScrollListener(OnScrollListener listener) {
        this.scrollListeners.add(listener);
    }

    /**
     * checkClick() returns a caller-defined id for the point, and dispatchTouchEvent() passes that
     * same id straight to applyClick().
     */
    public interface OnClickCheckListener {
        int checkClick(float rawX, float rawY);

        void applyClick(int which);
    }

    public interface OnStateListener {
        void onStart();

        void onDragChanged(boolean dragging);

        void onSettled(boolean settled);
    }

    public interface OnScrollListener {
        void onScrolled(boolean scrolled, int offset);
    }
}
