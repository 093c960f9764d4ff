/*
 * Lets ACTION_DOWN reach the children and intercepts every later event of the gesture, so children
 * get the down and then a cancel, and this layout's own onTouchEvent handles the moves and the up.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class NoScrllRelativeLayout extends RelativeLayout {

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getAction() != MotionEvent.ACTION_DOWN;
    }

    public NoScrllRelativeLayout(Context context) {
        super(context);
    }

    public NoScrllRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrllRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
