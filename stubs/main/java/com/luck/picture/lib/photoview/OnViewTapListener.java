// Stand-in for PictureSelector 2.x's PhotoView tap listener.
package com.luck.picture.lib.photoview;

import android.view.View;

public interface OnViewTapListener {
    /** A tap on the view at (x, y), in the view's coordinates. */
    void onViewTap(View view, float x, float y);
}
