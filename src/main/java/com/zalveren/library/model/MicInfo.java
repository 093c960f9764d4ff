package com.zalveren.library.model;

import java.io.Serializable;

/**
 * Mic and speak state of one mic index in a room, plus the user sitting there. The op fields hold
 * user ids, not flags. Serializable because AnchorInfo holds lists of these.
 */
public class MicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The user who last opened or closed this mic, and the one who allowed or forbade speaking.
     */
    private long opMicUser;
    private long opSpeakUser;
    /**
     * true when the mic is closed, and when speaking is forbidden.
     */
    private boolean bCloseMic;
    private boolean bCloseSpeak;
    private int index;
    /**
     * null while nobody holds this mic.
     */
    private UserInfo userInfo;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the operating user's id, not a boolean, despite the is- prefix. The same holds for
     * isOpSpeakUser.
     */
    public long isOpMicUser() {
        return opMicUser;
    }

    public void setOpMicUser(long opMicUser) {
        this.opMicUser = opMicUser;
    }

    public long isOpSpeakUser() {
        return opSpeakUser;
    }

    public void setOpSpeakUser(long opSpeakUser) {
        this.opSpeakUser = opSpeakUser;
    }

    public boolean isbCloseMic() {
        return bCloseMic;
    }

    public void setbCloseMic(boolean bCloseMic) {
        this.bCloseMic = bCloseMic;
    }

    public boolean isbCloseSpeak() {
        return bCloseSpeak;
    }

    public void setbCloseSpeak(boolean bCloseSpeak) {
        this.bCloseSpeak = bCloseSpeak;
    }

    /**
     * The user on the mic. photo is the avatar seed and sex is compared as text with the login
     * gender ("1" male).
     */
    public static class UserInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private long uid;
        private String nickName;
        private int sex;
        private int photo;
        private long conTime;
        private long propExp;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getPhoto() {
            return photo;
        }

        public void setPhoto(int photo) {
            this.photo = photo;
        }

        public long getConTime() {
            return conTime;
        }

        public void setConTime(long conTime) {
            this.conTime = conTime;
        }

        public long getPropExp() {
            return propExp;
        }

        public void setPropExp(long propExp) {
            this.propExp = propExp;
        }
    }
}
