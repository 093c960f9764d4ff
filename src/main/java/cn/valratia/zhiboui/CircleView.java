/*
 * Text view that paints a filled circle behind its text and measures itself as a square, so a
 * number appears inside a circle whose color is changed through setBackgroundColor.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CircleView extends AppCompatTextView {
    private Paint paint = new Paint();

    public CircleView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

    }

    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * Unlike the other two constructors, this one leaves the paint's color and anti-alias setting
     * at their defaults.
     */
    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The circle is drawn before super.draw so the text lands on top; its radius is half the
        // larger side, and onMeasure makes both sides equal to it.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                Math.max(getWidth(), getHeight()) / 2, paint);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides take the larger measured size, so a 40 by 24 measurement is reported as 40 by
        // 40.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Changes only the circle's paint and skips the base call, so the view's real background
        // stays as it is; the new color appears on the next draw.
        paint.setColor(color);
    }

    public void setNotifiText(int number) {
        setText("" + number);
    }
}
