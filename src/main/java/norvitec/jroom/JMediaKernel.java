package norvitec.jroom;

/**
 * Contact with c/c++ part: the room kernel's mic operations. Answers come through the
 * IMediaProcess registered with JRoomKernel.initRoomProcess. Like JBaseKernel, this class loads
 * no library; its natives link once JRoomKernel has loaded SdkKernel.
 */
public class JMediaKernel {

    /** Applies for the mic; answered by IMediaProcess.onApplyMicRs. */
    public native void applyMic();

    /** Puts a user on the mic at the given index. */
    public native void insertMic(long userId, byte micIndex);

    /** Mic management (opType) of a user at the given index. */
    public native void manageMic(long userId, byte opType, byte micIndex);
}
