/*
 * An image view whose height is always set equal to the width given in the parent's width spec.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // super.onMeasure is not called, so the drawable, padding and height spec do not affect
        // the size.
        setMeasuredDimension(width, width);
    }
}
