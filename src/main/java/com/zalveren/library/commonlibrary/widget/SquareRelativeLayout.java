/*
 * A RelativeLayout that measures normally, then reports a square whose side is the smaller of its
 * measured width and height.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        int size = Math.min(childWidthSize, childHeightSize);
        // Only the reported size changes; children keep their first-pass measurements. A measured
        // 180×240 becomes 180×180 while the children keep their earlier heights.
        setMeasuredDimension(size, size);
    }
}
