// Stand-in for PictureSelector 2.x's long-image view: draws one bitmap, fitted inside the view or
// filling its width from the top (for pictures taller than the screen). No pan or zoom gestures.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class SubsamplingScaleImageView extends View {

    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private Bitmap bitmap;
    private ImageViewState state;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float minScale = 0f;
    private float maxScale = 2f;
    private boolean quickScaleEnabled = true;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private int doubleTapZoomDuration = 500;
    private int doubleTapZoomDpi = 160;
    private final Matrix matrix = new Matrix();

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(ImageSource source, ImageViewState state) {
        this.bitmap = source.getBitmap();
        this.state = state;
        invalidate();
    }

    public boolean hasImage() { return bitmap != null; }

    public void setQuickScaleEnabled(boolean b) { quickScaleEnabled = b; }

    public void setZoomEnabled(boolean b) { zoomEnabled = b; }

    public void setPanEnabled(boolean b) { panEnabled = b; }

    public void setMinScale(float s) { minScale = s; }

    public void setMaxScale(float s) { maxScale = s; }

    public void setDoubleTapZoomDuration(int ms) { doubleTapZoomDuration = ms; }

    public void setDoubleTapZoomDpi(int dpi) { doubleTapZoomDpi = dpi; }

    /** {@link #SCALE_TYPE_CENTER_INSIDE} fits the picture; {@link #SCALE_TYPE_CENTER_CROP} fills the width. */
    public void setMinimumScaleType(int type) {
        minimumScaleType = type;
        invalidate();
    }

    public int getMinimumScaleType() { return minimumScaleType; }

    /** The scale the picture is drawn at (0 before it has an image and a size). */
    public float getScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return 0f;
        if (state != null && state.getScale() > 0) return state.getScale();
        float sx = getWidth() / (float) bitmap.getWidth();
        float sy = getHeight() / (float) bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        float scale = getScale();
        if (scale <= 0) return;
        float dw = bitmap.getWidth() * scale;
        float dh = bitmap.getHeight() * scale;
        float left = (getWidth() - dw) / 2f;
        // A picture taller than the view shows from its top.
        float top = dh > getHeight() ? 0f : (getHeight() - dh) / 2f;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
