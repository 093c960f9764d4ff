package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * The first video frame of a remote co-host arrived (RTC).
 */
public class FirstRemoteVideoEvent {
    private final int uid;

    public FirstRemoteVideoEvent(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
