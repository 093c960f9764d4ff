/*
 * Draws one line of text clipped to the node's bounds, centered vertically and aligned left, right
 * or center. When left-aligned text is wider than the node, it scrolls left a few pixels on each
 * draw and wraps back in from the right edge. The pixel width of the text is measured once, when
 * the text is set, and cached so each draw only has to position it.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * 文本滚动控件
 */

@SuppressWarnings("unused")
public class ScrollingText extends DrawNode {
    private String text = "";
    private int scrollX;
    private int textWidth;
    private int alignment = ALIGN_LEFT;
    /**
     * Read in the constructors after the text size (and typeface) are set, so it matches the font
     * actually used for drawing.
     */
    private Paint.FontMetricsInt fontMetrics;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;

    public ScrollingText(float x, float y, float width, float height, int textSize) {
        super(x, y, width, height);
        paint.setTextSize(SpriteManager2.dpToPx(textSize));
        paint.setShadowLayer(3, 2, 2, Color.parseColor("#7e6ff2"));
        fontMetrics = paint.getFontMetricsInt();
        setClipEnabled(true);
    }

    public void setTextWithColor(String t, String c) {
        this.text = t;
        // Restarts the scroll so new text begins at the left edge.
        scrollX = 0;
        Rect re = new Rect();
        int l = text.length();
        paint.getTextBounds(text.toCharArray(), 0, l, re);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse, and
        // by then the text has already been replaced.
        paint.setColor(Color.parseColor(c));
        textWidth = re.width();
    }

    public void setText(String t) {
        setTextWithColor(t, "#ffffff");
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    protected boolean onDraw(Canvas canvas) {
        super.onDraw(canvas);

        applyAlpha();

        if (TextUtils.isEmpty(text)) return false;

        int h = (int) getHeight();
        int w = (int) getWidth();

        // top is negative, so this centers the glyphs: with h 40, top -30 and bottom 8, the
        // baseline lands at (40+30-8)/2 = 31.
        float y = (h - fontMetrics.top - fontMetrics.bottom) / 2;

        // Right-aligned text returns here and never scrolls; centered text falls through, but
        // scrollX only shifts left-aligned text.
        if (alignment == ALIGN_RIGHT) {
            canvas.drawText(text, getAbsoluteX() + w - textWidth, getAbsoluteY() + y, paint);
            return true;
        } else if (alignment == ALIGN_CENTER) {
            canvas.drawText(text, getAbsoluteX() + (w - textWidth) / 2, getAbsoluteY() + y, paint);
        } else {
            canvas.drawText(text, getAbsoluteX() + scrollX, getAbsoluteY() + y, paint);
        }

        int visibleWidth = w;

        // Scrolling starts only when the text is wider than the visible width minus 2 px.
        if (textWidth - (visibleWidth - 2) <= 0) return true;

        // Example: w 100 and textWidth 150, so scrollX drops by 3 per draw until it is below -150,
        // then jumps to 106, just past the right edge, and the text slides back in.
        if (scrollX < -1 * textWidth) {
            scrollX = visibleWidth + 6;
        } else {
            scrollX -= 3;
        }

        return true;
    }

    public int measureText(String t) {
        Rect re = new Rect();
        int l = t.length();
        paint.getTextBounds(t.toCharArray(), 0, l, re);
        return re.width();
    }

    public ScrollingText(float x, float y, float width, float height, int textSize, Typeface tf) {
        super(x, y, width, height);
        paint.setTextSize(SpriteManager2.dpToPx(textSize));
        paint.setShadowLayer(3, 2, 2, Color.parseColor("#7e6ff2"));
        // The typeface is set before the font metrics are read, so the baseline math uses its
        // metrics.
        paint.setTypeface(tf);
        fontMetrics = paint.getFontMetricsInt();
        setClipEnabled(true);
    }

}
