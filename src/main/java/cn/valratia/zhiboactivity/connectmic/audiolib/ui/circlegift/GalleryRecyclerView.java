/*
 * A RecyclerView that works as a gallery: when a scroll comes to rest, the child nearest the mid
 * line is smoothly scrolled onto it, and it is reported to an OnViewSelectedListener if its
 * adapter position changed. During scrolling, every attached child gets margins and, depending on
 * canScale and canAlpha, scale, alpha, translation and rotation computed from its offset ratio to
 * the mid line. The toBig flag changes both the transform formulas and how touches are handled.
 * The scroll listener, touch dispatch and onChildAttachedToWindow share the isUserScrolling,
 * isSettling and scrollState flags, and all geometry goes through orientationHelper, which
 * setOrientation rebuilds.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


public class GalleryRecyclerView extends RecyclerView {

    private boolean canScale;
    private boolean canAlpha;
    private Orientation orientation;
    /**
     * The constructor stores 0.7 here directly, but setBaseScale and setBaseAlpha store one minus
     * the argument, so the two paths mean opposite things.
     */
    private float baseScale;
    private float baseAlpha;

    private LinearLayoutManager layoutManager;
    private OnViewSelectedListener onViewSelectedListener;
    /**
     * Starts at 0, so when adapter position 0 is the first item centered, notifySelectionChanged
     * sees no change and does not call the listener.
     */
    private int currentPosition;
    private OrientationHelper orientationHelper;
    private int pendingScroll;
    private boolean pendingFlag;
    /**
     * Makes the centering in onChildAttachedToWindow happen once per view instance.
     */
    private boolean hasInitialCentered;

    /**
     * Set when a drag starts from rest, or when dispatchTouchEvent sees a new touch within
     * TAP_INTERVAL_MS during a settling drag. While true, a finger lift is not treated as a
     * tap-to-center.
     */
    private boolean isUserScrolling = false;
    private boolean isSettling = false;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private long lastTouchTime = 0;
    /**
     * Milliseconds allowed between two dispatched touch events for a drag during settling to count
     * as user scrolling.
     */
    private static final int TAP_INTERVAL_MS = 20;
    private boolean toBig;
    /**
     * When true, updateChildTransforms skips both rotations and only scales, translates and fades.
     */
    private boolean isHuawei;
    private Handler handler = new Handler();

    public enum Orientation {
        HORIZONTAL(0), VERTICAL(1);

        int value;

        Orientation(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public interface OnViewSelectedListener {
        void onViewSelected(View view, int position);
    }

    /**
     * 按水平/垂直方向取 view 的位置与尺寸
     */
    private static class OrientationHelper {
        private Orientation orientation;

        public OrientationHelper(Orientation orientation) {
            this.orientation = orientation;
        }

        public float getItemCenter(View view) {
            // Item size is halved with integer division before it is added. A view at x 400 with
            // width 201 gives a center of 400 + 100 = 500.
            return getItemStart(view) + getItemSize(view) / 2;
        }

        public float getItemStart(View view) {
            if (orientation == Orientation.VERTICAL) {
                return view.getY();
            }
            return view.getX();
        }

        public int getItemSize(View view) {
            if (orientation == Orientation.VERTICAL) {
                return view.getHeight();
            }
            return view.getWidth();
        }
    }

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        canScale = false;
        canAlpha = false;
        orientation = Orientation.HORIZONTAL;
        baseScale = 0.7f;
        baseAlpha = 0.7f;
        initView();
    }

    private void initView() {
        setHasFixedSize(true);
        setOrientation(orientation);
        registerListeners();
        // Case-insensitive brand match, read once at construction.
        isHuawei = android.os.Build.BRAND.compareToIgnoreCase("HUAWEI") == 0;
    }

    private void registerListeners() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    // 未处于沉降时开始拖动，记为用户滚动
                    if (!isSettling) {
                        isUserScrolling = true;
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 用户滚动结束后，将中心 view 滚回中心位置
                    if (isUserScrolling) {
                        smoothScrollToChild(getCenterView());
                    }
                    isUserScrolling = false;
                    isSettling = false;
                    // After the flags are reset, a center view whose offset ratio is positive is
                    // scrolled again. With toBig that means its center is past the mid line;
                    // without toBig it means it is before it. Each such scroll ends in another
                    // IDLE, which runs this block again.
                    if(getCenterView()!=null){
                        if (getOffsetRatio(getCenterView()) > 0) {
                            smoothScrollToChild(getCenterView());
                        }
                    }
                    // Runs on every IDLE, including those that end the corrective scrolls above.
                    // The listener only fires when the centered adapter position differs from the
                    // last one stored.
                    notifySelectionChanged();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isSettling = true;
                }
                // Recorded after the branches, so dispatchTouchEvent and onChildAttachedToWindow
                // see the latest state.
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Transforms are refreshed only on actual scroll movement, so children keep their
                // previous transforms until the next scroll.
                if (canScale || canAlpha) {
                    updateChildTransforms();
                }
            }
        });
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // The first child attached while the list is idle triggers one smooth centering on the
        // nearest child, so the initial layout starts on the mid line.
        if (!hasInitialCentered && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            hasInitialCentered = true;
            smoothScrollToChild(getCenterView());
        }
    }

    // 子 view 中心相对中线的偏移比例，toBig 时取反
    private float getOffsetRatio(View child) {
        // With a width of 1000 the center is 500. A child 200 wide centered at 700 gives (700 -
        // 500) / (500 + 200) ≈ 0.286 when toBig is set and −0.286 otherwise. The sign gives the
        // side and the magnitude grows with distance.
        float center = getCenterLocation();
        float childCenter = orientationHelper.getItemCenter(child);
        float ratio;
        if (toBig) {
            ratio = (childCenter - center) / (center + orientationHelper.getItemSize(child));
        } else {
            ratio = (center - childCenter) / (center + orientationHelper.getItemSize(child));
        }
        return ratio;
    }

    // 滚动时更新子 view 的偏移(缩放，透明，左右边距)
    private void updateChildTransforms() {
        // Walks only attached children. It resets their margins first, then derives every
        // transform from the same offset ratio.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            setMarginsForChild(child);
            float ratio = getOffsetRatio(child);
            float absRatio = Math.abs(ratio);
            float scale;
            float alpha;
            int rotationY;
            float maxHeight = 275.0f;
            float maxYRotate = 30.0f;
            float maxXRotate = -10.0f;

            alpha = baseAlpha;
            // Without toBig, alpha stays at baseAlpha and scale grows with distance: baseScale 0.2
            // gives 0.2 at the center and 0.3 at ratio 0.5. With toBig and 0.2, scale is 1 − 0.2 ×
            // 0.5 = 0.9 at ratio 0.5 and 1 at the center.
            scale = baseScale * absRatio + baseScale;
            if (toBig) {
                alpha = 1 - baseAlpha * absRatio;
                scale = 1 - baseScale * absRatio;
                rotationY = 0;
            } else {
                // Without toBig, children sink as they move off center: baseScale 0.2 at ratio 0.5
                // gives 0.2 × 0.5 × 275 = 27.5 px down, and every child tilts by a fixed −10° on
                // the X axis.
                child.setTranslationY(baseScale * absRatio * maxHeight);
                if (!isHuawei) {
                    child.setRotationX(maxXRotate);
                }
                rotationY = 180;
            }
            if (canScale) {
                child.setScaleX(scale);
                child.setScaleY(scale);
            }

            if (!isHuawei) {
                // Y rotation is ratio × 30°, plus 180° when toBig is not set. A ratio of −0.286
                // gives about 171.4°.
                child.setRotationY(ratio * maxYRotate + rotationY);
            }
            if (canAlpha) {
                child.setAlpha(alpha);
            }
        }
    }

    // 获取居中位置（指中线点的坐标值）
    private int getCenterLocation() {
        if (orientation == Orientation.VERTICAL) {
            // Half the measured size in this view's own coordinates, the same space as the
            // children's getX/getY. Before measurement it is 0.
            return getMeasuredHeight() / 2;
        } else {
            return getMeasuredWidth() / 2;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public int getScrollOffset() {
        if (orientation == Orientation.VERTICAL) {
            return computeVerticalScrollOffset();
        } else {
            return computeHorizontalScrollOffset();
        }
    }

    // 为第一个和最后一个子 view 设置边距
    private void setMarginsForChild(View child) {
        // Only the first and last adapter positions get a margin equal to half this view's size,
        // so they can scroll up to the mid line. Horizontal margins are applied only when toBig is
        // set; every other child, and any child that moved away from an end, is reset to zero.
        int count = getLayoutManager().getItemCount();
        int end = count - 1;
        int pos = getChildAdapterPosition(child);
        int left = 0, top = 0, right = 0, bottom = 0;
        if (orientation == Orientation.VERTICAL) {
            if (pos == 0) {
                top = getCenterLocation();
            }
            if (pos == end) {
                bottom = getCenterLocation();
            }
        } else {
            if (toBig) {
                if (pos == 0) {
                    left = getCenterLocation();
                }
                if (pos == end) {
                    right = getCenterLocation();
                }
            }

        }
        if (this.orientation == Orientation.HORIZONTAL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((MarginLayoutParams) child.getLayoutParams()).setMarginStart(left);
            ((MarginLayoutParams) child.getLayoutParams()).setMarginEnd(right);
        }

        // In right-to-left layout, left and right are swapped so the padding stays at the visual
        // start and end.
        if (ViewCompat.getLayoutDirection(child) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            ((MarginLayoutParams) child.getLayoutParams()).setMargins(right, top, left, bottom);
        } else {
            ((MarginLayoutParams) child.getLayoutParams()).setMargins(left, top, right, bottom);
        }

        // Skips the layout request while the child is already being laid out, because this runs on
        // every scroll for every attached child.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !child.isInLayout()) {
            child.requestLayout();
        }
    }

    // 寻找离指定点位置最近的 view
    private View findChildNear(int location) {
        // Returns null when no child is attached. Callers such as smoothScrollToChild handle that
        // by doing nothing.
        if (getChildCount() <= 0) {
            return null;
        }
        View child = null;
        int offset = 9999;
        for (int i = 0; i < getChildCount(); i++) {
            View eachChild = getChildAt(i);
            int eachOffset = (int) orientationHelper.getItemCenter(eachChild) - location;
            // The comparison is strict, so when two children are equally near, the one with the
            // lower child index wins.
            if (Math.abs(eachOffset) < Math.abs(offset)) {
                child = eachChild;
                offset = eachOffset;
            }
        }

        return child;
    }

    // 获取当前中心 view
    public View getCenterView() {
        return findChildNear(getCenterLocation());
    }

    // 获取子 view 偏离中轴线距离
    private int getOffsetFromCenter(View child) {
        // Positive when the child's center is past the mid line. That is the exact distance
        // smoothScrollToChild scrolls, bringing the center onto the line.
        return (int) orientationHelper.getItemCenter(child) - getCenterLocation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        long time = System.currentTimeMillis();
        // Only when a drag is already under way during settling and touch events arrive within 20
        // ms of each other is the gesture counted as user scrolling.
        if (isSettling && scrollState == SCROLL_STATE_DRAGGING && time - lastTouchTime < TAP_INTERVAL_MS)
        {
            // 沉降过程中再次拖动，记为用户滚动
            isUserScrolling = true;
        }
        lastTouchTime = time;
        int touchPos = (int) ((orientation == Orientation.VERTICAL) ? ev.getY() : ev.getX());
        View child = findChildNear(touchPos);
        // 非中心 view 则点击后平滑滚动到自己居中
        if (!isUserScrolling && MotionEvent.ACTION_UP == ev.getAction() && child != getCenterView()) {
            smoothScrollToChild(child);
            // Returning true without calling super means the children never receive this
            // ACTION_UP, so the tap recenters the list instead of clicking the child.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Without toBig the list never intercepts, so children receive all touch streams first.
        if (!toBig) {
            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN && touchDownListener != null) {
            touchDownListener.onTouchDown();
        }

        // With toBig, any touch whose nearest child is not the center view is taken from the
        // children. That lets only the centered item take taps directly.
        if (findChildNear((int) ((orientation == Orientation.VERTICAL) ? e.getY() : e.getX())) != getCenterView()) {

            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without toBig the list does not process its own touch gestures, so finger dragging does
        // not scroll it.
        if (!toBig) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && touchDownListener != null) {
            touchDownListener.onTouchDown();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
    }

    private boolean isChildCentered(View child) {
        int centerOffset = (int) orientationHelper.getItemCenter(child);

        return (centerOffset > getCenterLocation() - 10 && centerOffset < getCenterLocation() + 10);
    }

    private void notifySelectionChanged() {
        View child = getCenterView();
        int realPos = getChildAdapterPosition(child);
        // Passes the centered view together with its adapter position, which is the same position
        // stored in currentPosition.
        if (onViewSelectedListener != null && realPos != currentPosition) {
            onViewSelectedListener.onViewSelected(child, realPos);
        }
        currentPosition = realPos;
    }

    /**
     * 平滑将指定 view 滚到中心
     */
    private void smoothScrollToChild(View child) {
        if (child == null) {
            return;
        }
        // Stops any running fling or smooth scroll first, so the distance measured next stays
        // valid.
        stopScroll();
        int offset = getOffsetFromCenter(child);
        if (offset != 0) {
            smoothScrollByOffset(offset);
        }
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        orientationHelper = new OrientationHelper(this.orientation);
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setCanAlpha(boolean canAlpha) {
        this.canAlpha = canAlpha;
    }

    public void setBaseScale(float baseScale) {
        // Stores the complement: setBaseScale(0.8) keeps 0.2, which updateChildTransforms
        // multiplies by the offset ratio.
        this.baseScale = 1 - baseScale;
    }

    public void setBaseAlpha(float baseAlpha) {
        this.baseAlpha = 1 - baseAlpha;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener onViewSelectedListener) {
        this.onViewSelectedListener = onViewSelectedListener;
    }

    public void smoothScrollByOffset(int offset) {
        if (orientation == Orientation.VERTICAL) {
            super.smoothScrollBy(0, offset);
        } else {
            super.smoothScrollBy(offset, 0);
        }
    }

    private void scrollToOffset(int offset) {

        scrollByOffset(offset - getScrollOffset());
    }

    public void scrollByOffset(int offset) {
        if (orientation == Orientation.VERTICAL) {
            super.scrollBy(0, offset);
        } else {
            super.scrollBy(offset, 0);
        }
    }

    public void snapToCenter() {
        smoothScrollToChild(getCenterView());
    }

    @Override
    public void scrollToPosition(int position) {
        View firstChild = getChildAt(0);
        if (firstChild == null) {
            super.scrollToPosition(position);
            return;
        }
        // The target offset is position × size of the first attached child, so it lands exactly
        // only when items share that size. With size 180, position 3 and a current offset of 200,
        // it scrolls smoothly by 540 − 200 = 340.
        int sizeOffset = orientationHelper.getItemSize(firstChild);

        int stepOffset = position * sizeOffset;

        smoothScrollByOffset(stepOffset - getScrollOffset());
    }

    public void setSelectPosition(int position) {
        // Requires a LinearLayoutManager. It jumps without animation so the item's start aligns
        // with the list start, with no centering.
        layoutManager = (LinearLayoutManager) getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setToBig(boolean toBig) {
        this.toBig = toBig;
    }
    private TouchDownListener touchDownListener;

    public void setTouchDownlistem(TouchDownListener touchDownlistem) {
        this.touchDownListener = touchDownlistem;
    }

    public interface TouchDownListener {
        void onTouchDown();
    }
}
