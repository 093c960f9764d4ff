package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A remote user left the RTC channel.
 */
public class UserOfflineEvent {
    private final int uid;

    public UserOfflineEvent(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
