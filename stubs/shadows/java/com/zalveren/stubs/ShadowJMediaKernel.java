/*
 * Stand-in for the native room kernel (libSdkKernel), which can't be had: the natives of
 * norvitec.jroom.JMediaKernel, as a Robolectric shadow. The stand-in has no mic service: an
 * application is answered "not granted", the other calls are recorded only.
 */
package com.zalveren.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import norvitec.jroom.JMediaKernel;

@Implements(JMediaKernel.class)
public class ShadowJMediaKernel {

    @Implementation
    public void applyMic() {
        NativeRoomLink.call("applyMic");
        NativeRoomLink.get().applyMic();
    }

    @Implementation
    public void insertMic(long userId, byte micIndex) {
        NativeRoomLink.call("insertMic", userId, micIndex);
    }

    @Implementation
    public void manageMic(long userId, byte opType, byte micIndex) {
        NativeRoomLink.call("manageMic", userId, opType, micIndex);
    }
}
