/*
 * Carries one microphone state record: who changed the mic, who was allowed or barred from
 * speaking, the two closed flags, an index, and details of the user involved. The nested user type
 * is an inner class, so it holds a reference to its enclosing record, and serializing it writes
 * that record along with it.
 */
package com.telnovia.live.entity;

import java.io.Serializable;

public class MicInfo implements Serializable
{
    private long opMicUser;              //开麦闭麦操作用户
    private long opSpeakUser;            //让某个人说话或禁止说话
    private boolean bCloseMic;           //true. 闭麦 false. 开麦
    /**
     * Stored alongside bCloseMic and set and read on its own; no rule here ties the two flags
     * together.
     */
    private boolean bCloseSpeak;
    private int index;
    private MicInfo.UserInfo userInfo;

    /**
     * Being non-static, an instance can only be created from a MicInfo, for example via
     * micInfo.new UserInfo().
     */
    public class UserInfo implements Serializable{
        private long conTime;
        private String nickName;
        private int sex;
        private int  photo;
        private long propExp;
        private long uid;

        public long getConTime() {
            return conTime;
        }

        public String getNickName() {
            return nickName;
        }

        public int getPhoto() {
            return photo;
        }

        public long getPropExp() {
            return propExp;
        }

        public int getSex() {
            return sex;
        }

        public long getUid() {
            return uid;
        }

        public void setConTime(long conTime) {
            this.conTime = conTime;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPhoto(int photo) {
            this.photo = photo;
        }

        public void setPropExp(long propExp) {
            this.propExp = propExp;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    public int getIndex() {
        return index;
    }

    public MicInfo.UserInfo getUserInfo(){
        return userInfo;
    }

    /**
     * Despite the is prefix, returns the stored user id as a long, 0 when never set.
     */
    public long isOpMicUser() {
        return opMicUser;
    }

    public long isOpSpeakUser() {
        return opSpeakUser;
    }

    public boolean isbCloseMic() {
        return bCloseMic;
    }

    public boolean isbCloseSpeak() {
        return bCloseSpeak;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public void setOpMicUser(long opMicUser) {
        this.opMicUser = opMicUser;
    }

    public void setOpSpeakUser(long opSpeakUser) {
        this.opSpeakUser = opSpeakUser;
    }

    public void setbCloseMic(boolean bCloseMic) {
        this.bCloseMic = bCloseMic;
    }

    public void setbCloseSpeak(boolean bCloseSpeak) {
        this.bCloseSpeak = bCloseSpeak;
    }

    /**
     * Stores the given reference as is; null is accepted and later returned by getUserInfo.
     */
    public void setUserInfo(MicInfo.UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
