package app.filter.base.gpu;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.seu.magicfilter.utils.Rotation;
import com.seu.magicfilter.utils.TextureRotationUtil;

import java.nio.FloatBuffer;

/**
 * Passes the frame through and blends a bitmap over its top-left corner at the bitmap's pixel
 * size, turned by the rotation the camera frame has.
 */
public class WatermarkFilter extends GpuFilter {

    private Bitmap bitmap;
    private boolean bitmapChanged;
    private final int[] bitmapTexture = {0};
    private FloatBuffer markTexBuffer = floatBuffer(TEXTURE);
    private boolean rotated;

    public WatermarkFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapChanged = true;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        markTexBuffer = floatBuffer(TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical));
        rotated = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
    }

    @Override
    protected void onDrawFrameBuffer() {
        if (bitmap == null) {
            return;
        }
        if (bitmapChanged) {
            if (bitmapTexture[0] == 0) {
                GLES20.glGenTextures(1, bitmapTexture, 0);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTexture[0]);
            setTextureParameters();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmapChanged = false;
        }
        int width = rotated ? bitmap.getHeight() : bitmap.getWidth();
        int height = rotated ? bitmap.getWidth() : bitmap.getHeight();
        GLES20.glViewport(0, inputHeight - height, width, height);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawQuad(bitmapTexture[0], positionHandle, texCoordHandle, textureHandle,
                floatBuffer(CUBE), markTexBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bitmapTexture[0] != 0) {
            GLES20.glDeleteTextures(1, bitmapTexture, 0);
            bitmapTexture[0] = 0;
        }
        bitmapChanged = bitmap != null;
    }
}
