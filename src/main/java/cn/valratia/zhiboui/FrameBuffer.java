/*
 * Holds the latest video frame in one shared, lazily created instance. update copies each incoming
 * frame into a direct buffer and records the copy time; the buffer is reallocated only when width
 * or height changes. pause makes update drop frames until resume, and reset clears everything so
 * the next frame allocates afresh.
 */
package cn.valratia.zhiboui;

import java.nio.ByteBuffer;

public class FrameBuffer {
    private int height;
    private long timestamp;
    private int width ;
    private int rotation;
    private ByteBuffer buffer;
    private static FrameBuffer instance;
    boolean paused = false;

    private FrameBuffer() {

    }

    public static FrameBuffer getInstance() {
        if (instance == null) {
            instance = new FrameBuffer();
        }
        return instance;
    }

    /**
     * A frame arriving while paused is dropped whole, so size, rotation and timestamp keep
     * describing the last accepted frame.
     */
    public void update(int rotation, int width, int height, ByteBuffer buffer) {
        if (paused) {
            return;
        }
        if (width != this.width || this.height != height) {
            this.buffer = null;
            // Sized from the incoming buffer's capacity, not width times height; later frames of
            // the same size must fit this capacity in fill.
            this.buffer = ByteBuffer.allocateDirect(buffer.capacity());
        }
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.fill(buffer);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Zero means nothing has been copied since creation or reset.
     */
    public boolean hasTimestamp() {
        return this.timestamp != 0L;
    }

    public boolean isStale() {
        return this.timestamp != 0L && System.currentTimeMillis() - this.timestamp > 0L;
    }

    public void pause() {
        this.paused = true;
    }

    public void reset() {
        height = 0;
        width = 0;
        rotation = 0;
        timestamp = 0l;
        buffer = null;
    }

    public void resume() {
        this.paused = false;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void fill(ByteBuffer data) {
        // rewind makes each frame overwrite the last from index 0; put copies data from its
        // position to its limit and advances data's position.
        buffer.rewind();
        buffer.put(data);
        timestamp = System.currentTimeMillis();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }
}
