/*
 * Measures a ListView at its full content height, so it can sit inside a scrolling parent and list
 * every row without scrolling on its own.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ScrollListView extends ListView {
    /**
     * Keeps the standard ListView constructors, so the view can be created from code or inflated
     * from XML with attributes and a default style.
     */
    public ScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String message = "this.getHeight() = " + this.getHeight();
    }

    // Measures with an effectively unbounded AT_MOST height so the list shows all of its items.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
