/*
 * Node drawn as a rounded rectangle filled with fillColor, and drawn empty while that color is 0.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw.gift;

import android.graphics.Canvas;

import com.brirovio.sina.libcommon.widget.ownerdraw.DrawNode;
import com.brirovio.sina.libcommon.widget.ownerdraw.SpriteManager2;

/**
 * 礼物详情条上的Item
 */

public class RoundBarItem extends DrawNode {

    /**
     * Resolved color value; 0 means no fill.
     */
    private int fillColor;

    public RoundBarItem(float x, float y, float width, float height) {
        super(x, y, width, height);
        // Inherited alpha starts at 0.3.
        alpha = 0.3f;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        try {
            if(fillColor == 0) {
                return true;
            }
            paint.setColor(fillColor);
            applyAlpha();
            canvas.drawRoundRect(getBounds(), getBounds().width() / 2, getBounds().width() / 2, paint);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * A resource id of 0 clears the fill.
     */
    public void setFillColorRes(int colorRes) {
        if(colorRes != 0) {
            this.fillColor = SpriteManager2.getContext().getResources().getColor(colorRes);
        } else {
            this.fillColor = 0;
        }
    }

    @Override
    public float getAbsoluteX() {
        return 0;
    }
}
