// Stand-in for PictureSelector 2.x's long-image view state: scale, centre and orientation.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {

    private final float scale;
    private final float centerX;
    private final float centerY;
    private final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public float getScale() { return scale; }

    public PointF getCenter() { return new PointF(centerX, centerY); }

    public int getOrientation() { return orientation; }
}
