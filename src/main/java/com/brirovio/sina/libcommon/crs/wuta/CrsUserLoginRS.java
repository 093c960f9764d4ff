/*
 * Login response message whose fields are only read here: no constructor or setter assigns them,
 * so they hold Java defaults unless set from outside the class. isSuc treats a res of 0 as
 * success. The other getters return stored values unchanged, including the manage list of nested
 * ManageBean records and the identity list, whose references are handed out directly. getMsg
 * returns CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class CrsUserLoginRS extends CRSBase {

    public static final int CRS_MSG = 0xc33;

    int res;
    String reason;
    long uid;
    int pid;
    int pnum;

    List<ManageBean> manage;

    String commonId;
    String name;
    String notice;

    List<String> identity;

    int salary;

    int vip;
    int hl1;
    int hl2;
    int pl1;
    int pl2;

    // 直播间地址（拉流地址）
    String pullUrl;

    /**
     * Boxed Boolean, so getCpRelation may return null, and unboxing that to a boolean would throw.
     */
    Boolean cpRelation;

    //主播直播状态
    int  state;
    //直播间背景
    String bkgUrl;
    int bkgType;
    //服务器时间
    long timestamp;

    /**
     * Any nonzero res, positive or negative, counts as failure, e.g. res 0 gives true, while 1 or
     * -1 gives false.
     */
    public boolean isSuc() {
        return res == 0;
    }
    public String getPullUrl() { return pullUrl; }

    public int getRes() {
        return res;
    }

    public String getReason() {
        return reason;
    }

    public long getUid() {
        return uid;
    }

    public int getPid() {
        return pid;
    }

    public int getPnum() {
        return pnum;
    }

    public List<ManageBean> getManage() {
        return manage;
    }

    public String getCommonId() {
        return commonId;
    }

    public Boolean getCpRelation() {
        return cpRelation;
    }

    public String getName() {
        return name;
    }

    public List<String> getIdentity() {
        return identity;
    }

    public String getNotice() {
        return notice;
    }

    public int getSalary() {
        return salary;
    }

    public int getVip() {
        return vip;
    }

    public int getHl1() {
        return hl1;
    }

    public int getHl2() {
        return hl2;
    }

    public int getPl1() {
        return pl1;
    }

    public int getPl2() {
        return pl2;
    }

    public int getState() {
        return state;
    }

    public String getBkgUrl() {
        return bkgUrl;
    }

    public int getBkgType() {
        return bkgType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * Plain mutable record of four ints with a getter and a setter for each; every value starts at
     * 0.
     */
    public static class ManageBean {
        private int miType;
        private int miObjId;
        private int miLevel;
        private int miPrivilege;

        public int getMiType() {
            return miType;
        }

        public void setMiType(int miType) {
            this.miType = miType;
        }

        public int getMiObjId() {
            return miObjId;
        }

        public void setMiObjId(int miObjId) {
            this.miObjId = miObjId;
        }

        public int getMiLevel() {
            return miLevel;
        }

        public void setMiLevel(int miLevel) {
            this.miLevel = miLevel;
        }

        public int getMiPrivilege() {
            return miPrivilege;
        }

        public void setMiPrivilege(int miPrivilege) {
            this.miPrivilege = miPrivilege;
        }
    }
}
