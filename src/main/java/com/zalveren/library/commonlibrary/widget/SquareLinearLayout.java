/*
 * A LinearLayout that measures normally, then reports a square whose side is the smaller of its
 * measured width and height.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        int size = Math.min(childWidthSize, childHeightSize);
        // Children keep their sizes from the first pass and are not measured again. At 300×200 the
        // layout reports 200×200 while a 300-wide child stays 300 wide.
        setMeasuredDimension(size, size);
    }
}
