/*
 * Stand-in for KSYun's streamer SDK (com.ksyun.media.streamer): the input end of a filter chain
 * link.
 */
package com.ksyun.media.streamer.framework;

public abstract class SinkPin<T> {
    private boolean connected;

    public abstract void onFrameAvailable(T frame);

    public void onConnected() {
        connected = true;
    }

    public void onDisconnect(boolean recursive) {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
