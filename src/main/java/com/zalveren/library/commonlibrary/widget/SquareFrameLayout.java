package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the original specs and not measured again. The view then
        // reports the smaller side, so children can end up larger than the square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        int size = Math.min(childWidthSize, childHeightSize);
        setMeasuredDimension(size, size);
    }
}
