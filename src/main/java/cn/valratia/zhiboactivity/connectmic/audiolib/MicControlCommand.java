package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A connect-mic command posted on the EventBus for the room's mic controller. Event type 1 is an
 * operation on the seats (op type 0 put a user on a seat, 1 put a user off, 2 clear the queue,
 * 3 mute or unmute a seat, 4 mute all, 5 close or open all seats); event type 2 is the anchor's
 * connect-mic setting (on-mic mode and theme).
 */
public class MicControlCommand {
    public static final int EVENT_MIC_OP = 1;
    public static final int EVENT_SETTING = 2;

    public static final int OP_ON_MIC = 0;
    public static final int OP_OFF_MIC = 1;
    public static final int OP_CLEAR_QUEUE = 2;
    public static final int OP_MUTE = 3;
    public static final int OP_MUTE_ALL = 4;
    public static final int OP_CLOSE_ALL = 5;

    private int eventType = EVENT_MIC_OP;
    private int opType = OP_ON_MIC;
    private long userId;
    private int index = -1;
    private int requestIndex = -1;
    private int userSex;
    private boolean lockSeat;
    private boolean mute;
    private boolean optionOn;
    private int micType;
    private String themeId;

    /** Puts the user on the mic seat at index. */
    public MicControlCommand setUser(long userId, int index) {
        this.opType = OP_ON_MIC;
        this.userId = userId;
        this.index = index;
        return this;
    }

    /** The user's sex (1 male, 2 female) picks the seat wanted in a three-seat room. */
    public void setUserSex(int userSex) {
        this.userSex = userSex;
        this.requestIndex = userSex;
    }

    /** Puts a user from the queue on a seat; action is the seat wanted (1 male, 2 female). */
    public void setUid(long uid) {
        this.opType = OP_ON_MIC;
        this.userId = uid;
    }

    public void setAction(int action) {
        this.requestIndex = action;
    }

    /** Takes the user off the seat at index. */
    public MicControlCommand setTarget(long uid, int index) {
        return putOffMic(uid, index);
    }

    public MicControlCommand putOffMic(long uid, int index) {
        this.opType = OP_OFF_MIC;
        this.userId = uid;
        this.index = index;
        return this;
    }

    public MicControlCommand setMute(long uid, int index, boolean mute) {
        this.opType = OP_MUTE;
        this.userId = uid;
        this.index = index;
        this.mute = mute;
        return this;
    }

    public MicControlCommand clearAll() {
        this.opType = OP_CLEAR_QUEUE;
        return this;
    }

    public MicControlCommand muteAllMic() {
        this.opType = OP_MUTE_ALL;
        return this;
    }

    public MicControlCommand closeAllMic(boolean close) {
        this.opType = OP_CLOSE_ALL;
        this.optionOn = close;
        return this;
    }

    /** The anchor's setting: the on-mic mode (1 chosen by the anchor, 2 free) and the theme. */
    public MicControlCommand setting() {
        this.eventType = EVENT_SETTING;
        return this;
    }

    public MicControlCommand setFree(boolean free) {
        this.eventType = EVENT_SETTING;
        this.micType = free ? 2 : 1;
        return this;
    }

    public MicControlCommand setThemeId(String themeId) {
        this.themeId = themeId;
        return this;
    }

    public MicControlCommand setMicType(int micType) {
        this.micType = micType;
        return this;
    }

    public int getEventType() {
        return eventType;
    }

    public int getOpType() {
        return opType;
    }

    public long getUid() {
        return userId;
    }

    public long getUserId() {
        return userId;
    }

    public int getIndex() {
        return index;
    }

    public int getRequestIndex() {
        return requestIndex;
    }

    public int getUserSex() {
        return userSex;
    }

    public boolean isLockSeat() {
        return lockSeat;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isOptionOn() {
        return optionOn;
    }

    public int getMicType() {
        return micType;
    }

    public String getThemeId() {
        return themeId;
    }
}
