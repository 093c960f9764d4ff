package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Dimension;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lays children out as a normal linear list, then shifts each one sideways so that its center
 * follows a circular arc. The radius is maxOffset and the arc is pushed inwards by minOffset.
 */
public class TurnLayoutManager extends LinearLayoutManager {

    private static final int DEFAULT_MARGIN = 0;

    private static final int DEFAULT_PADDING = 0;

    private int gravity;

    private boolean rotationEnabled;

    @Dimension
    private int maxOffset;

    @Dimension
    private int minOffset;

    private Point center;


    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
        /**
         * These equal the values of android.view.Gravity.START and END, so either set of constants
         * can be passed.
         */
        int START = android.view.Gravity.START;
        int END = android.view.Gravity.END;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        int HORIZONTAL = RecyclerView.HORIZONTAL;
        int VERTICAL = RecyclerView.VERTICAL;
    }

    /**
     * Implements a {@link LinearLayoutManager} which lays out all related {@link View}'s
     * in a circular arc. {@link Gravity} determines the left or right most position of the
     * children. {@link Orientation} determines the direction in which the children are laid out
     * for measuring the circumference.
     *
     * @param context     the current {@link Context} in which we are currently rendered
     * @param orientation how we should lay out the children. Can be [VERTICAL] or [HORIZONTAL]
     * @param gravity     sets how we should align the children against the container.
     *                    Can be [Gravity.START] or [Gravity.END]
     * @param maxOffset   the maximum children offset from the anchor point along layout.
     *                    Determine how wide will be the arc which will wrap the children
     *                    If set 0 then the TurnLayoutManager will work as all children statically positioned
     * @param minOffset   the minimum children offset from the anchor point along layout.
     * @param canRotate   whether the children are rotated along the arc
     */
    public TurnLayoutManager(final Context context,
                             int gravity,
                             int orientation,
                             @Dimension int maxOffset,
                             @Dimension int minOffset,
                             boolean canRotate) {
        super(context, orientation, false);

        this.gravity = gravity;
        this.maxOffset = Math.max(maxOffset, 0);
        // minOffset is kept at zero or above and never larger than the maxOffset passed in here.
        this.minOffset = Math.min(Math.max(minOffset, 0), maxOffset);
        this.rotationEnabled = canRotate;
        this.center = new Point();

    }

    /**
     * Implements a {@link LinearLayoutManager} which lays out all related {@link View}'s
     * in a circular arc. {@link Gravity} determines the left or right most position of the
     * children. {@link Orientation} determines the direction in which the children are laid out
     * for measuring the circumference.
     *
     * @param context    the current {@link Context} in which we are currently rendered
     * @param maxOffset  the maximum children offset from the anchor point along layout.
     *                   Determine how wide will be the arc which will wrap the children
     *                   If set 0 then the TurnLayoutManager will work as all children statically positioned
     * @param minOffset  the minimum children offset from the anchor point along layout.
     */
    public TurnLayoutManager(final Context context,
                             @Dimension int maxOffset,
                             @Dimension int minOffset) {
        this(context, TurnLayoutManager.Gravity.START, TurnLayoutManager.Orientation.VERTICAL,
                maxOffset, minOffset, false);
    }

    /**
     * Sets how the layout manager will align the children against the container.
     *
     * @param gravity {@link Gravity#START} or {@link Gravity#END}
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    /**
     * Sets the children min offset along the layout.
     */
    public void setMinOffset(int minOffset) {
        this.minOffset = Math.min(Math.max(minOffset, 0), this.maxOffset);
        requestLayout();
    }

    /**
     * Sets the children max offset along the layout.
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = Math.max(maxOffset, 0);
        requestLayout();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The linear pass has to run first: it creates and places the children whose positions the
        // arc pass then reads and moves.
        super.onLayoutChildren(recycler, state);
        // The anchor depends on the current width and height, so it is computed again on every
        // layout pass. The same Point is reused.
        center = computeAnchorPoint(
                gravity, getOrientation(), maxOffset, minOffset, center);
        layoutArc(gravity, getOrientation(), maxOffset, center, minOffset);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrolling moves the children in a straight line, so each scroll step has to put them
        // back onto the arc.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        layoutArcAlongX(gravity, maxOffset, center, minOffset);
        return scrolled;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        layoutArcAlongY(gravity, maxOffset, center, minOffset);
        return scrolled;
    }

    private double computeArcOffsetX(
            double radius, double x, Point anchor, int offset) {
        // Example: radius 300, offset 100. A child centered on the anchor gets sqrt(90000) - 300 +
        // 100 = 100. A child 180 away gets sqrt(57600) - 300 + 100 = 40. If the distance is larger
        // than the radius, sqrt returns NaN, and the callers' (int) cast turns that into 0.
        double distanceFromAnchor = Math.abs(anchor.x - x);
        return Math.sqrt(
                (radius * radius) - (distanceFromAnchor * distanceFromAnchor)) - radius + offset;
    }

    /**
     * Sets if the children should be rotated along their horizontal center axis.
     */
    public void setRotationEnabled(boolean canRotate) {
        this.rotationEnabled = canRotate;
        requestLayout();
    }

    private Point computeAnchorPoint(int gravity, int orientation, @Dimension int maxOffset,
                                     @Dimension int minOffset, Point anchor) {
        int x, y;
        // START puts the anchor before the leading edge and END puts it past the trailing edge,
        // both |maxOffset - minOffset| away. Example: vertical, START, width 500, height 1000, max
        // 300, min 100 gives (-200, 500). END gives (700, 500). Later code only reads the
        // coordinate along the scroll axis.
        int sign = gravity == Gravity.START ? -1 : 1;
        int offset = gravity == Gravity.START ? 0 : 1;

        if (orientation != Orientation.HORIZONTAL) {
            y = getHeight() / 2;
            x = (getWidth() * offset) + (sign * Math.abs(maxOffset - minOffset));
        } else {
            y = (getHeight() * offset) + (sign * Math.abs(maxOffset - minOffset));
            x = getWidth() / 2;
        }

        anchor.set(x, y);

        return anchor;
    }

    /**
     * RequiresApi JELLY_BEAN_MR1 is needed because getMarginStart is only available from API 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void layoutArcAlongY(int gravity, @Dimension int maxOffset,
                                 Point anchor, int minOffset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Circle math: the offset from the edge, based on the distance of this
            // view's center from the anchor point.
            int y = (int) computeArcOffsetY(
                    maxOffset, child.getY() + (child.getHeight() / 2), anchor, minOffset);
            int x;

            // The Gravity decides whether the offset is measured from the left
            // or from the right edge
            if (gravity == Gravity.START) {
                x = y + lp.getMarginStart();
            } else {
                // END mirrors the offset from the right edge, still using the start margin.
                x = getWidth() - y - child.getWidth() - lp.getMarginStart();
            }
            child.layout(x, child.getTop(), x + child.getWidth(), child.getBottom());

            applyRotationY(gravity, child, maxOffset, anchor);
        }
    }

    private double computeArcOffsetY(
            double radius, double y, Point anchor, int offset) {
        double distanceFromAnchor = Math.abs(anchor.y - y);
        // Use the circle formula to determine the x which is the dependent variable
        return Math.sqrt(
                (radius * radius) - (distanceFromAnchor * distanceFromAnchor)) - radius + offset;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void layoutArc(int gravity, int orientation,
                           @Dimension int maxOffset, Point anchor, int minOffset) {
        // Any other orientation value leaves the children where the linear pass placed them.
        if (orientation == Orientation.VERTICAL) {
            layoutArcAlongY(gravity, maxOffset, anchor, minOffset);
        } else if (orientation == Orientation.HORIZONTAL) {

            layoutArcAlongX(gravity, maxOffset, anchor, minOffset);
        }
    }

    /**
     * setRotation needs API 11.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void applyRotationY(int gravity, View child, int maxOffset, Point anchor) {
        if (!rotationEnabled) {
            // The rotation is reset explicitly because recycled views could still carry an angle
            // from an earlier layout.
            child.setRotation(0f);
            return;
        }

        boolean rotateUp = (child.getY() + (child.getHeight() / 2)) > anchor.y;

        // calculate how much the distance from the anchor.y to this view center
        // and add the correct rotation value
        // distance anchor to child divided by the radius is equal to the sin of the rotation
        float sign = (gravity == Gravity.END ? rotateUp : !rotateUp) ? -1.0f : 1.0f;
        float distanceFromAnchor = Math.abs(
                (child.getY() + (child.getHeight() / 2)) - anchor.y);
        // Example: a distance of 150 with maxOffset 300 gives asin(0.5) = 30 degrees.
        float ratio = distanceFromAnchor / maxOffset;
        double rotationInRadians = Math.asin(ratio);
        double rotationInDegrees = Math.toDegrees(rotationInRadians);

        child.setRotation((float) (sign * rotationInDegrees));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void layoutArcAlongX(int gravity, @Dimension int maxOffset, Point anchor, int minOffset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Circle math: the offset from the edge, based on the distance of this
            // view's center from the anchor point.
            int x = (int) computeArcOffsetX(
                    maxOffset, child.getX() + (child.getWidth() / 2), anchor, minOffset);
            int y;

            // The Gravity decides whether the offset is measured from the top
            // or from the bottom edge
            if (gravity == Gravity.START) {
                y = x + lp.getMarginStart();
            } else {
                y = getHeight() - x - child.getHeight() - lp.getMarginStart();
            }

            child.layout(child.getLeft(), y, child.getRight(), y + child.getHeight());

            applyRotationX(gravity, child, maxOffset, anchor);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void applyRotationX(int gravity, View child, int maxOffset, Point anchor) {

        if (!rotationEnabled) {
            child.setRotation(0f);
            return;
        }

        boolean rotateRight = (child.getX() + (child.getWidth() / 2)) > anchor.x;
        // calculate how much the distance from the anchor.x to this view center
        // and add the correct rotation value
        // distance anchor to child divided by the radius is equal to the sin of the rotation
        float sign = (gravity == Gravity.END ? rotateRight : !rotateRight) ? 1.0f : -1.0f;
        float distanceFromAnchor = Math.abs(
                (child.getX() + (child.getWidth() / 2)) - anchor.x);
        float ratio = distanceFromAnchor / maxOffset;
        double rotationInRadians = Math.asin(ratio);
        double rotationInDegrees = Math.toDegrees(rotationInRadians);

        child.setRotation((float) (sign * rotationInDegrees));
    }
}
