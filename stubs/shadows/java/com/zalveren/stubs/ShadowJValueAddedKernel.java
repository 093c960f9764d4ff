/*
 * Stand-in for the native room kernel (libSdkKernel), which can't be had: the natives of
 * norvitec.jroom.JValueAddedKernel, as a Robolectric shadow, on the shared NativeRoomLink.
 */
package com.zalveren.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import norvitec.jroom.JValueAddedKernel;

@Implements(JValueAddedKernel.class)
public class ShadowJValueAddedKernel {

    /** Sent to the room server; answered with IValueAddedProcess.onSendGiftResult. */
    @Implementation
    public void sendGift(long toUid, int giftId, String faceId, int giftNum) {
        NativeRoomLink.call("sendGift", toUid, giftId, giftNum);
        NativeRoomLink.get().sendGift(toUid, giftId, faceId, giftNum);
    }
}
