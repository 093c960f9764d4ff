package com.faceunity.wrap.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A rectangle filling the viewport, drawn with one texture program.
 */
public class FrameRect {

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertices = floatBuffer(VERTICES);
    private final FloatBuffer texCoords = floatBuffer(TEX_COORDS);
    private Texture2dProgram program;

    public FrameRect(Texture2dProgram program) {
        this.program = program;
    }

    /** Releases the program too when the EGL context is still current. */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }

    public int createTexture() {
        return program.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        program.draw(vertices, texCoords, VERTICES.length / 2, texMatrix, textureId);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
