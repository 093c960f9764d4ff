/*
 * Turns fling gestures into one of four swipe directions for a listener. The caller gets a
 * GestureDetector from createDetector and feeds it touch events; onFling picks the dominant axis,
 * checks the travel against a quarter of the screen size, and passes the direction to
 * notifyDirection. The screen size is read once, in the constructor.
 */
package cn.valratia.zhiboutil;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureHelper {

    private SwipeListener swipeListener;

    /**
     * Captured at construction, so thresholds do not follow later rotation or resizing.
     */
    private ScreenUtil2.ScreenSize screenSize;
    private Context context;

    public SwipeGestureHelper(Context ctx, SwipeListener listener) {
        this.context = ctx;
        this.swipeListener = listener;
        this.screenSize = ScreenUtil2.getScreenSize(context);
    }

    public GestureDetector createDetector() {
        return new GestureDetector(context, gestureListener);
    }

    /**
     * These four values are the only ones passed to SwipeListener.onSwipe.
     */
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT = 3;

    public interface SwipeListener {
        void onSwipe(int direction);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            final float distanceX = end.getX() - start.getX();
            final float distanceY = end.getY() - start.getY();
            // On a 1080-pixel-wide screen the threshold is 270, so a horizontal fling must travel
            // more than 270 pixels to count.
            final float xThreshold = screenSize.width / 4;
            final float yThreshold = screenSize.height / 4;
            // The larger travel picks the axis, and a tie counts as horizontal: dx = 300, dy =
            // -100 is horizontal, and 300 > 270 reports DIRECTION_RIGHT.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                if (distanceX > xThreshold || distanceX < -xThreshold) {
                    if (distanceX > 0) {
                        notifyDirection(DIRECTION_RIGHT);//完成向右滑
                    } else if (distanceX <= 0) {
                        notifyDirection(DIRECTION_LEFT);//完成向左滑
                    }
                }
            } else {
                if (distanceY > yThreshold || distanceY < -yThreshold) {
                    if (distanceY > 0) {
                        notifyDirection(DIRECTION_DOWN);//完成向下滑
                    } else if (distanceY <= 0) {
                        notifyDirection(DIRECTION_UP);//完成向上滑
                    }
                }
            }
            // The fling is consumed even when it was too short to report a direction.
            return true;
        }
    };

    /**
     * With a null listener, swipes are detected but dropped.
     */
    public void notifyDirection(int direction) {
        if (swipeListener != null)
            swipeListener.onSwipe(direction);
    }
}
