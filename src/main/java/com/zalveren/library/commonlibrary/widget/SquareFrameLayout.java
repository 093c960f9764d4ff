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
        // Children are measured with the original specs to find the smaller side, then measured
        // again within the square, which the view reports.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        int size = Math.min(childWidthSize, childHeightSize);
        int sizeSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(sizeSpec, sizeSpec);
    }
}
