/*
 * ViewPager whose height follows the current page and which ignores swipe gestures unless noScroll
 * is cleared. A page-change listener requests a layout on each selection. onMeasure then finds the
 * current page through ViewPager's private position field, measures it and sets the pager height
 * through measureHeight. While scrolling is blocked, pages change only through setCurrentItem,
 * whose one-argument form jumps without animation.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class AutoFitViewPager extends ViewPager {

    public static final String TAG = AutoFitViewPager.class.getSimpleName();
    /**
     * 是否禁止滚动
     */
    private boolean noScroll = true;


    public AutoFitViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AutoFitViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-runs onMeasure so the height switches to the newly selected page.
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * EXACTLY keeps the spec size. AT_MOST caps the page height, so a 500px page under AT_MOST 800
     * gives 500 and a 1000px page gives 800. UNSPECIFIED uses the page height, and with no page
     * the result is 0 unless the mode is EXACTLY.
     */
    private int measureHeight(int measureSpec, View view) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            int result = view != null ? view.getMeasuredHeight() : 0;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
            specSize = result;
        }
        return specSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Pages are added as they are made, so the current page is found by the position that
        // ViewPager keeps in each page's layout params, not by the child index.
        View child = null;
        try {
            Field position = LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                // Decor children are skipped because they carry no page position.
                if (!lp.isDecor && position.getInt(lp) == getCurrentItem()) {
                    child = getChildAt(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            // no page is found, so the height is taken as with no child
        }

        if (child != null) {
            // The page is measured against the pager's own specs rather than the one super gave
            // it, so its measured height reflects its content within the pager's limit.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, child));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // noScroll starts true, so by default touches are never intercepted and drags never move
        // pages.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
