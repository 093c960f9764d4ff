/*
 * Glide view target that wraps each loaded bitmap in a RoundedBitmapDrawable and sets it on the
 * ImageView. The shape depends on cornerRadius, and the size of each non-null bitmap is written to
 * the log.
 */
package com.zalveren.library.commonlibrary.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import android.util.Log;

public class RoundedImageTarget extends BitmapImageViewTarget {
    private static final String TAG = "b";
    private Context context;
    private ImageView imageView;
    /**
     * Corner radius handed to the drawable; the one-argument constructor leaves it 0, so a target
     * built that way always shows a circle.
     */
    private int cornerRadius;

    public RoundedImageTarget(ImageView imageView) {
        super(imageView);
        this.context = imageView.getContext();
        this.imageView = imageView;
    }

    /**
     * setResource reads context and imageView, which both constructors set.
     */
    public RoundedImageTarget(Context context, ImageView imageView, int cornerRadius) {
        super(imageView);
        this.context = context;
        this.imageView = imageView;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void setResource(@Nullable Bitmap resource) {
        // The drawable is built from the given context's resources, which set its target density.
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        // A radius passed to the constructor replaces the circle; without one the image stays a
        // circle.
        if (cornerRadius > 0) {
            circularBitmapDrawable.setCornerRadius(cornerRadius);
        }
        // Only the size log depends on a non-null bitmap; the drawable is set on the view either
        // way.
        if (resource != null) {
            int width = imageView.getWidth();
            int w = resource.getWidth();
            int h = resource.getHeight();
            Log.i(TAG, "width&height = " + w + "&" + h);
        }

        imageView.setImageDrawable(circularBitmapDrawable);
    }
}
