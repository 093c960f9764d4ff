package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A user left the mic queue (cancelled, or left the room): who did it, who was removed, the anchor.
 */
public class MicUserRemoved {
    private final long opUid;
    private final long uid;
    private final long anchor;

    public MicUserRemoved(long opUid, long uid, long anchor) {
        this.opUid = opUid;
        this.uid = uid;
        this.anchor = anchor;
    }

    public long getUid() {
        return uid;
    }
}
