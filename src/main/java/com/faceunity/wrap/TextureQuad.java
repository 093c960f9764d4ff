/*
 * Draws a bitmap over the whole viewport with the fixed-function GL10 API. setBitmap stores the
 * bitmap, uploadTexture turns it into a GL texture, draw renders that texture as a two-triangle
 * strip, and deleteTexture frees it. The vertex and texture-coordinate buffers are built on first
 * draw, and all GL calls must run on the thread that owns the context.
 */
package com.faceunity.wrap;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureQuad {

    // 左下，右下，左上，右上
    float vertexCoords[] = new float[] {-1.0f, -1.0f, 0.0f,
                                      1.0f, -1.0f, 0.0f,
                                      -1.0f, 1.0f, 0.0f,
                                      1.0f, 1.0f, 0.0f};
    FloatBuffer vertexBuffer = null;

    /**
     * t is 1 at the bottom vertices and 0 at the top, so the bitmap's first row, which GLUtils
     * uploads as t 0, appears at the top.
     */
    float[] texCoords = new float[]{0.0f, 1.0f,
                                        1.0f, 1.0f,
                                        0.0f, 0.0f,
                                        1.0f, 0.0f};
    FloatBuffer texCoordBuffer = null;

    private Bitmap bitmap;
    /**
     * setBitmap sets this and uploadTexture clears it.
     */
    private boolean bitmapDirty;
    /**
     * -1 means no texture has been created, or it has been deleted.
     */
    int textureId = -1;

    private void initVertexBuffer() {
        // Uses 4 bytes per float and native byte order, which GL needs to read a direct buffer;
        // position is reset to 0 so reading starts at the first coordinate.
        ByteBuffer buffer = ByteBuffer.allocateDirect(vertexCoords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        vertexBuffer = buffer.asFloatBuffer();
        vertexBuffer.put(vertexCoords);
        vertexBuffer.position(0);
    }

    private void initTexCoordBuffer() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = buffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }


    public void setBitmap(Bitmap bitmap) {
        bitmapDirty = true;
        this.bitmap = bitmap;
    }

    /**
     * Creates a new texture on every call and uploads the current bitmap with linear filtering;
     * setBitmap must have run first.
     */
    public void uploadTexture(GL10 gl) {
        int textureIds[] = new int[1];
        gl.glGenTextures(1, textureIds, 0);
        textureId = textureIds[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        bitmapDirty = false;
    }

    public void deleteTexture(GL10 gl) {
        gl.glDeleteTextures(1, new int[] {textureId}, 0);
        textureId = -1;
    }




    /**
     * uploadTexture must have run first. The vertex count is 12 / 3 = 4.
     */
    public void draw(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        if (vertexBuffer == null) {
            initVertexBuffer();
        }
        if (texCoordBuffer == null) {
            initTexCoordBuffer();
        }
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCoords.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    
}
