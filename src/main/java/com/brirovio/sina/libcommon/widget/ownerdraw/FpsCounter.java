/*
 * Measures frame rate by counting tick calls. Once more than SAMPLE_INTERVAL ms have passed since
 * the window started, it turns the count into frames per second and starts a new window. getFps
 * reports 0 when no window has closed for twice the interval.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

public class FpsCounter {
    private int frameCount = 0;
    private float fps = 0;
    private long lastTime = 0;
    private static final long SAMPLE_INTERVAL = 6000;
    private static final long MIN_FRAMES = 6;
    private static final long STALE_TIMEOUT = SAMPLE_INTERVAL * 2;

    public void tick() {
        long now = System.currentTimeMillis();
        if (lastTime == 0) {
            lastTime = now;
        }
        if (now - lastTime > SAMPLE_INTERVAL) {
            // For example, 300 frames over 6000 ms gives 50.
            fps = ((float) frameCount / (now - lastTime)) * 1000f;
            lastTime = now;
            frameCount = 0;
        }
        frameCount++;
    }


    public float getFps() {
        if (System.currentTimeMillis() - lastTime > STALE_TIMEOUT) {
            return 0;
        }
        return fps;
    }

    public void reset() {
        frameCount = 0;
        fps = 0f;
        lastTime = 0;
    }
}
