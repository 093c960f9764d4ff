package norvitec.jroom;

/**
 * Contact with c/c++ part: the room kernel's value-added service (gifts). Answers come through
 * the IValueAddedProcess registered with JRoomKernel.initRoomProcess. This class loads no
 * library; its natives link once JRoomKernel has loaded SdkKernel.
 */
public class JValueAddedKernel {

    /** Sends giftNum of the gift giftId to toUid; answered by IValueAddedProcess.onSendGiftResult. */
    public native void sendGift(long toUid, int giftId, String faceId, int giftNum);
}
