package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The PK score bar: the left side's share of the width in one colour, the rest in the other.
 */
public class MyPkProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0.5f;

    public MyPkProgressView(Context context) {
        this(context, null);
    }

    public MyPkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The left side's share, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float split = getWidth() * progress;
        float radius = getHeight() / 2f;
        paint.setColor(Color.parseColor("#FF4F7A"));
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.parseColor("#3F8CFF"));
        canvas.save();
        canvas.clipRect(split, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restore();
    }
}
