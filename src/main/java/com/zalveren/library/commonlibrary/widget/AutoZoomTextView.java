/*
 * Single-line text view that, on each draw, shrinks its paint's text size one pixel at a time
 * until the text fits the available width. The base size kept in textSize is restored before each
 * shrink. onMeasure records the width limit that onDraw uses.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoZoomTextView extends AppCompatTextView {
    /**
     * Base text size in pixels; 0 means it has not been captured yet, so the first draw reads it
     * from the view.
     */
    private float textSize;
    private int viewWidth;

    public AutoZoomTextView(Context context) {
        this(context, null);
    }

    public AutoZoomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        String s = getText().toString();
        if (this.textSize == 0.0F) {
            this.textSize = this.getTextSize();
        }

        // shrink a working copy so the original size is kept for the next draw
        float size = textSize;
        paint.setTextSize(size);

        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        float avilWidth = viewWidth - getPaddingLeft() - getPaddingRight();

        float textWidth = paint.measureText(s);

        // Two font spacings are reserved besides the padding. A 300px width with 10px padding on
        // each side and 20px spacing leaves 240px for the text.
        float extraLeading = paint.getFontSpacing() * 2f;
        avilWidth = avilWidth - extraLeading;

        while (textWidth > avilWidth) {
            size--;
            paint.setTextSize(size);
            textWidth = paint.measureText(s);

            extraLeading = paint.getFontSpacing() * 2f;
            // The reserve is recomputed for each smaller size, because the font spacing shrinks
            // with it.
            avilWidth = viewWidth - getPaddingLeft() - getPaddingRight() - extraLeading;
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == View.MeasureSpec.AT_MOST) {
            viewWidth = android.R.attr.maxWidth;
            viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // 0 makes onDraw fall back to the laid-out width.
            viewWidth = 0;
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Captures the new size in pixels so the next draw starts shrinking from it.
        this.textSize = getTextSize();
    }

}
