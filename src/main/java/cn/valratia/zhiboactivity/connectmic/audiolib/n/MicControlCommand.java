package cn.valratia.zhiboactivity.connectmic.audiolib.n;

/**
 * A connect-mic command posted on the EventBus for the room's mic controller: which user, on
 * which mic seat, and the user's sex.
 */
public class MicControlCommand {

    private long userId;
    private int index;
    private int userSex;

    /** Puts the user on the mic seat at index. */
    public MicControlCommand setUser(long userId, int index) {
        this.userId = userId;
        this.index = index;
        return this;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public long getUserId() {
        return userId;
    }

    public int getIndex() {
        return index;
    }

    public int getUserSex() {
        return userSex;
    }
}
