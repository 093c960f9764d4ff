/*
 * Builds the vertex and texture coordinate buffers for drawing an input frame into an output of
 * another size. The frame can be rotated or flipped, and it is cropped to fill the output without
 * stretching. The input is scaled by the larger of the two size ratios so that it covers the
 * output, and the overflow is cut evenly from both sides by pulling the texture coordinates
 * inward. Both buffers are allocated once in native order and refilled on each updateBuffers call;
 * the getters return null before the first call.
 */
package cn.valratia.zhiboactivity.rtc;

import com.seu.magicfilter.utils.Rotation;
import com.seu.magicfilter.utils.TextureRotationUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureBuffers {
    FloatBuffer textureBuffer;
    FloatBuffer vertexBuffer;

    public void updateBuffers(int rotation, boolean flipHorizontal, boolean flipVertical,
                          int outputWidth, int outputHeight, int inputWidth, int inputHeight) {

        float[] textureCords = TextureRotationUtil.getRotation(Rotation.fromInt(rotation),
                flipHorizontal, flipVertical);
        float[] cube = TextureRotationUtil.CUBE;

        float ratio1 = (float)outputWidth / inputWidth;
        float ratio2 = (float)outputHeight / inputHeight;
        // Example: an output of 720x1280 and an input of 480x640 give ratios 1.5 and 2, so the
        // input grows to 960x1280.
        float ratioMax = Math.max(ratio1, ratio2);

        int imageWidthNew = Math.round(inputWidth * ratioMax);
        int imageHeightNew = Math.round(inputHeight * ratioMax);

        float ratioWidth = imageWidthNew / (float)outputWidth;
        float ratioHeight = imageHeightNew / (float)outputHeight;

        // For that example ratioWidth is 960/720 ≈ 1.333, which gives a distHorizontal of 0.125,
        // so x runs from 0.125 to 0.875. ratioHeight is 1, so distVertical is 0.
        float distHorizontal = (1 - 1 / ratioWidth) / 2;
        float distVertical = (1 - 1 / ratioHeight) / 2;

        // Even indices use distHorizontal and odd indices use distVertical. flipCoord treats every
        // coordinate as an edge: nonzero becomes 1 - dist and zero becomes dist.
        textureCords = new float[]{
                flipCoord(textureCords[0], distHorizontal), flipCoord(textureCords[1],distVertical),
                flipCoord(textureCords[2], distHorizontal), flipCoord(textureCords[3],distVertical),
                flipCoord(textureCords[4], distHorizontal), flipCoord(textureCords[5],distVertical),
                flipCoord(textureCords[6], distHorizontal), flipCoord(textureCords[7],distVertical),
        };

        // Allocated only on the first call, at four bytes per float, and reused afterwards.
        if (vertexBuffer == null) {
            vertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        ((Buffer) vertexBuffer).clear();
        ((Buffer) vertexBuffer.put(cube)).position(0);
        ((Buffer) textureBuffer).clear();
        ((Buffer) textureBuffer.put(textureCords)).position(0);
    }

    /**
     * A value such as 0.5 would also become 1 - dist, so input coordinates are expected to lie on
     * the edges, at 0 or 1.
     */
    private float flipCoord(float coord,  float distHorizontal) {
        return  coord != 0 ? 1 - distHorizontal: distHorizontal;
    }

    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }
}
