/*
 * Stand-in for the youth Banner library 1.x (com.youth.banner), which is not served (only 2.x,
 * with another API): loads one banner image into the page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
