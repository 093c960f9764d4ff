package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * The number of users in the mic queue changed.
 */
public class MemberCountEvent {
    private final int count;

    public MemberCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
