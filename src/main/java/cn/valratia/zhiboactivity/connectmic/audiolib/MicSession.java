package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A user's connect-mic session ended.
 */
public class MicSession {
    private final long uid;

    public MicSession(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
