/*
 * A ViewPager whose swiping can be switched off. When scanScrollEnabled is false, both
 * interception and touch handling return false, so the pager neither takes gestures from its
 * children nor pages on a drag. setCurrentItem still changes pages from code.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    private float lastX;
    private float lastY;
    /**
     * Starts true, so the pager swipes normally until setScanScroll(false) is called.
     */
    private boolean scanScrollEnabled = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scanScrollEnabled){
            return super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scanScrollEnabled){
            return super.onTouchEvent(ev);
        }else{
            return false;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    /**
     * The flag is read on every touch event, so a change applies from the next event onward.
     */
    public void setScanScroll(boolean isCanScroll) {
        scanScrollEnabled = isCanScroll;
    }
}
