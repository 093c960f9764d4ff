/*
 * Snapshot of a room's mic state: the session id, live type, queue state, on-mic mode, free time,
 * price, background, users already seated and users still waiting. The outer class has only
 * getters and no constructor, so its fields start at 0 or null and are filled from outside. The
 * nested classes have setters as well. A seat entry keeps its occupant's details in a nested
 * UserInfoOnMic, while a waiting entry holds those details directly.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class StarRoomMicNofity extends CRSBase {

    public final static int CRS_MSG = 6217;

    String commonId;
    /**
     * With no initializer, micType stays 0 until set, unlike the start-connect classes, where it
     * starts at 21.
     */
    int micType;// 直播类型(11=纯视频直播，21=纯语音直播，22=视频+语音直播)
    int conMicState;// 麦序当前状态0为关闭 1为开启2为暂停 3为下麦
    int onMicMode;// 0：手动上麦 1：自动上麦
    int theFreeTime;
    int PriceForPerUnit;
    /**
     * bkgType and bkgUrl carry the room background alongside the mic state, in the same
     * type-and-URL pair used by the background-change notices.
     */
    int bkgType;
    String bkgUrl;
    /**
     * Either list is null if it was never filled. The getters return the stored list itself, so a
     * caller's changes affect this object.
     */
    List<UserOnMic> micInfo; // 已在麦的用户
    List<UserWaitingMic> sortList; // 未上麦用户

    /**
     * One seat entry: index is the position, while opUser and userInfo together describe whoever
     * occupies it.
     */
    public static class UserOnMic {
        private int index;// 上麦位置
        private long opUser;// 0不在座上 其它在座上
        private boolean bCloseMic;// 是否被房管主播等或主动关麦 true是 false否（只针对房管,主播,自己等）
        private UserInfoOnMic userInfo;

        public int getIndex() {
            return index;
        }

        public long getOpUser() {
            return opUser;
        }

        public UserInfoOnMic getUserInfo() {
            return userInfo;
        }

        public boolean isBCloseMic() {
            return bCloseMic;
        }

        public void setBCloseMic(boolean bCloseMic) {
            this.bCloseMic = bCloseMic;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setOpUser(long opUser) {
            this.opUser = opUser;
        }

        public void setUserInfo(UserInfoOnMic userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Occupant details for a seat. Here birthday is a String and uid a long, whereas
         * UserWaitingMic uses a long and an int, so values need converting to move between the
         * two.
         */
        public static class UserInfoOnMic {
            private String nickName;

            private String question;

            private String birthday;

            private long sortTime;

            private int propExp;

            private long uid;
            private int photo;

            public String getBirthday() {
                return birthday;
            }

            public String getNickName() {
                return nickName;
            }

            public int getPhoto() {
                return photo;
            }

            public int getPropExp() {
                return propExp;
            }

            public String getQuestion() {
                return question;
            }

            public long getSortTime() {
                return sortTime;
            }

            public long getUid() {
                return uid;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPhoto(int photo) {
                this.photo = photo;
            }

            public void setPropExp(int propExp) {
                this.propExp = propExp;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public void setSortTime(long sortTime) {
                this.sortTime = sortTime;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }
        }

    }

    /**
     * A queued user not yet on a seat. Unlike UserOnMic, it has no seat index or mute flag, and it
     * holds its personal fields directly rather than in a nested object.
     */
    public static class UserWaitingMic {
        /**
         * This uid is an int, so copying a long uid from UserInfoOnMic needs a narrowing cast,
         * which changes any value above Integer.MAX_VALUE.
         */
        private int uid;
        private String nickName;

        private String question;

        private long sortTime;// 排位的时间戳

        private int propExp;// 经验等级

        private long birthday;
        private int photo;

        public long getBirthday() {
            return birthday;
        }

        public String getNickName() {
            return nickName;
        }

        public int getPhoto() {
            return photo;
        }

        public int getPropExp() {
            return propExp;
        }

        public String getQuestion() {
            return question;
        }

        public long getSortTime() {
            return sortTime;
        }

        public int getUid() {
            return uid;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPhoto(int photo) {
            this.photo = photo;
        }

        public void setPropExp(int propExp) {
            this.propExp = propExp;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setSortTime(long sortTime) {
            this.sortTime = sortTime;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

    public int getBkgType() {
        return bkgType;
    }

    public String getBkgUrl() {
        return bkgUrl;
    }

    public String getCommonId() {
        return commonId;
    }

    public int getConMicState() {
        return conMicState;
    }

    public List<UserOnMic> getMicInfo() {
        return micInfo;
    }

    public int getMicType() {
        return micType;
    }

    public int getOnMicMode() {
        return onMicMode;
    }

    public int getPriceForPerUnit() {
        return PriceForPerUnit;
    }

    public List<UserWaitingMic> getSortList() {
        return sortList;
    }

    public int getTheFreeTime() {
        return theFreeTime;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
