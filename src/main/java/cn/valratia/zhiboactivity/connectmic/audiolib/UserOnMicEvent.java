package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A user took a mic seat (from the room's on-mic notify), posted sticky on the EventBus.
 */
public class UserOnMicEvent {
    private final long uid;
    private final int opType;
    private final String commonId;
    private final int slot;
    private final String nickname;
    private final int photoNum;
    private final boolean male;
    private final int age;

    public UserOnMicEvent(long uid, int opType, String commonId, int slot, String nickname, int photoNum,
                          boolean male, int age) {
        this.uid = uid;
        this.opType = opType;
        this.commonId = commonId;
        this.slot = slot;
        this.nickname = nickname;
        this.photoNum = photoNum;
        this.male = male;
        this.age = age;
    }

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return uid;
    }

    public int getOpType() {
        return opType;
    }

    public String getCommonId() {
        return commonId;
    }

    public int getSlot() {
        return slot;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public boolean isMale() {
        return male;
    }

    public int getAge() {
        return age;
    }
}
