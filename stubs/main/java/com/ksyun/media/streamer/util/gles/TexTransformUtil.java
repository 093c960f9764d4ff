/*
 * Stand-in for KSYun's streamer SDK (com.ksyun.media.streamer): texture coordinates for drawing a
 * frame as is or flipped.
 */
package com.ksyun.media.streamer.util.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TexTransformUtil {
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] VFLIP_TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public static FloatBuffer getTexCoordsBuf() {
        return buffer(TEX_COORDS);
    }

    /** The coordinates of a frame drawn upside down. */
    public static FloatBuffer getVFlipTexCoordsBuf() {
        return buffer(VFLIP_TEX_COORDS);
    }

    private static FloatBuffer buffer(float[] coords) {
        FloatBuffer buf = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buf.put(coords).position(0);
        return buf;
    }
}
