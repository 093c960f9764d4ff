/*
 * Stand-in for KSYun's streamer SDK (com.ksyun.media.streamer): the streamer's GL render thread.
 * There is no GL here; queued events run at once.
 */
package com.ksyun.media.streamer.util.gles;

public class GLRender {
    public void queueEvent(Runnable runnable) {
        runnable.run();
    }
}
