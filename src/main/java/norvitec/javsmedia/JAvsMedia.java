package norvitec.javsmedia;

/**
 * Contact with c/c++ part: the AVS audio/video link (pushing frames, pausing streams). This class
 * loads no library; its natives link once JRoomKernel has loaded SdkKernel.
 */
public class JAvsMedia {

    /** Pauses (state 1) or resumes (state 0) the audio of a mic. */
    public native void suspendAvsAudioSL(int micIndex, short state, boolean local);

    /** Pauses (state 1) or resumes (state 0) the video of a mic. */
    public native void suspendAvsVideoSL(int micIndex, short state, boolean local);

    /** Pauses (state 1) or resumes (state 0) the video of a user. */
    public native void suspendAvsVideo(int userId, short state, boolean local);

    public native void SendAvsVideoFrameSL(long userId, byte[] data, long presentTime, boolean keyFrame);

    public native void SendAvsAudioFrameSL(long userId, byte[] data, long presentTime);

    public native void SetKeyFrameSL(byte[] image);
}
