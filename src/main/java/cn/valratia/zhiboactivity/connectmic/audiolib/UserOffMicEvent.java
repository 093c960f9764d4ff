package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A user left a mic seat. code says how: 0 by themselves, 3 left the room, 4 all seats cleared
 * (uid 0), else the op type of the room's off-mic notify.
 */
public class UserOffMicEvent {
    private final long uid;
    private final int code;
    private final long anchor;
    private final long opUid;

    public UserOffMicEvent(long uid, int code, long anchor, long opUid) {
        this.uid = uid;
        this.code = code;
        this.anchor = anchor;
        this.opUid = opUid;
    }

    public long getUid() {
        return uid;
    }

    public int getCode() {
        return code;
    }

    public long getAnchor() {
        return anchor;
    }

    public long getOpUid() {
        return opUid;
    }
}
