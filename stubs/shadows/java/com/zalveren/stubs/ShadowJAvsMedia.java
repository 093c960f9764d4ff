/*
 * Stand-in for the native room kernel (libSdkKernel), which can't be had: the natives of
 * norvitec.javsmedia.JAvsMedia, as a Robolectric shadow. There is no media server behind the
 * stand-in: the calls are recorded only (frames are counted, not kept).
 */
package com.zalveren.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

import norvitec.javsmedia.JAvsMedia;

@Implements(JAvsMedia.class)
public class ShadowJAvsMedia {

    /** Frames handed to SendAvsVideoFrameSL / SendAvsAudioFrameSL. */
    public static final AtomicInteger VIDEO_FRAMES = new AtomicInteger();
    public static final AtomicInteger AUDIO_FRAMES = new AtomicInteger();

    @Implementation
    public void suspendAvsAudioSL(int micIndex, short state, boolean local) {
        NativeRoomLink.call("suspendAvsAudioSL", micIndex, state);
    }

    @Implementation
    public void suspendAvsVideoSL(int micIndex, short state, boolean local) {
        NativeRoomLink.call("suspendAvsVideoSL", micIndex, state);
    }

    @Implementation
    public void suspendAvsVideo(int userId, short state, boolean local) {
        NativeRoomLink.call("suspendAvsVideo", userId, state);
    }

    @Implementation
    public void SendAvsVideoFrameSL(long userId, byte[] data, long presentTime, boolean keyFrame) {
        VIDEO_FRAMES.incrementAndGet();
    }

    @Implementation
    public void SendAvsAudioFrameSL(long userId, byte[] data, long presentTime) {
        AUDIO_FRAMES.incrementAndGet();
    }

    @Implementation
    public void SetKeyFrameSL(byte[] image) {
        NativeRoomLink.call("SetKeyFrameSL", image == null ? 0 : image.length);
    }
}
