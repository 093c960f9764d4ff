package norvitec.iroom;

/**
 * The room kernel's video and mic-order callbacks (registered through
 * JRoomKernel.initRoomProcess, delivered by solveTask).
 */
public interface IMediaProcess {

    /** Answer to JMediaKernel.applyMic: non-zero when the mic is granted. */
    void onApplyMicRs(byte result);
}
