/*
 * Stand-in for KSYun's streamer SDK (com.ksyun.media.streamer): the output end of a filter chain
 * link, handing each frame to the sinks connected to it.
 */
package com.ksyun.media.streamer.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SrcPin<T> {
    private final List<SinkPin<T>> sinks = new CopyOnWriteArrayList<>();

    public void connect(SinkPin<T> sink) {
        if (sink != null && !sinks.contains(sink)) {
            sinks.add(sink);
            sink.onConnected();
        }
    }

    public void disconnect(SinkPin<T> sink, boolean recursive) {
        if (sinks.remove(sink)) {
            sink.onDisconnect(recursive);
        }
    }

    public void onFrameAvailable(T frame) {
        for (SinkPin<T> sink : sinks) {
            sink.onFrameAvailable(frame);
        }
    }
}
