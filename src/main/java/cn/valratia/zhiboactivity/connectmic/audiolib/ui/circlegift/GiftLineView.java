/*
 * Draws a single yellow line, 4 px wide, between two points set through setxyab, and always
 * reports a fixed measured size of 1000 by 2000 px whatever its parent allows. The Paint is
 * created once in the constructor chain, and its color and width are set again on each draw.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GiftLineView extends View {
    Paint paint;
    public GiftLineView(Context context) {
        this(context,null);
    }

    public GiftLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint=new Paint();

    }
    private int startX;
    private int startY;
    private int stopX;
    private int stopY;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.YELLOW);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(4); //线宽
        canvas.drawLine(startX,startY, stopX,stopY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both measure specs are ignored, so the view claims 1000 by 2000 px even in a smaller
        // parent.
        setMeasuredDimension(1000,2000);
    }

    /**
     * The arguments come in stop-then-start order: stop x, stop y, start x, start y. The layout
     * request and invalidate make the next draw use the new points.
     */
    public void setxyab(int stopX, int stopY, int startX, int startY) {
        this.stopX=stopX;
        this.stopY=stopY;
        this.startX=startX;
        this.startY=startY;
        requestLayout();
        invalidate();
    }
}
