package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view clipped to a circle (the users' avatars), with an optional two-colour ring. */
public class RoundImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderOutsideColor;
    private int mBorderInsideColor;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public void setmBorderOutsideColor(int color) {
        mBorderOutsideColor = color;
        invalidate();
    }

    public void setmBorderInsideColor(int color) {
        mBorderInsideColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thickness = getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(thickness);
        // the outer ring on the edge, the inner ring just inside it; a colour left at 0 draws nothing
        if (mBorderOutsideColor != 0) {
            borderPaint.setColor(mBorderOutsideColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - thickness / 2f, borderPaint);
        }
        if (mBorderInsideColor != 0) {
            borderPaint.setColor(mBorderInsideColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - thickness * 1.5f, borderPaint);
        }
    }
}
