/*
 * Login reply holding a result code, a session id, a timestamp, profile values, level numbers, an
 * untyped identity and a list of management entries. Every field is private and reached through
 * its own getter and setter pair. The object is therefore filled field by field rather than
 * through constructor arguments, and getMsg returns the fixed code 5423. The nested ManageBean
 * holds one management entry as four ints.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class UserLoginProxyRS extends CRSBase {
    public final static int CRS_MSG = 5423;

    private long timestamp;
    private int showState;
    /**
     * Unlike the mic replies, this class has no success helper, so callers compare the raw res
     * code themselves.
     */
    private int res;
    private String commonId;
    private long state;
    private int consumerank;

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    /**
     * identity is a plain Object, so callers must check its runtime type before casting. A value
     * of another type makes a direct cast throw ClassCastException, while null passes the cast and
     * fails only on use.
     */
    public Object getIdentity() {
        return this.identity;
    }

    public void setIdentity(Object identity) {
        this.identity = identity;
    }

    /**
     * This is an ordinary private field despite sitting between methods. It starts null until
     * setIdentity runs.
     */
    private Object identity;

    private int lgsource;
    private long uid;
    private String name;

    private int pnum;
    /**
     * pl1, pl2, hl1 and hl2 are independent ints. Nothing here links the pairs or checks their
     * ranges.
     */
    private int pl1;
    private int pl2;
    private int hl1;
    private int hl2;
    private int coinLevel;

    private int power;
    private int lnobility;

    /**
     * manage is null until set. setManage keeps the caller's list and getManage returns that same
     * list, so later changes to it show through here.
     */
    private List<ManageBean> manage;

    public int getLgsource() {
        return this.lgsource;
    }

    public void setLgsource(int lgsource) {
        this.lgsource = lgsource;
    }

    public List<ManageBean> getManage() {
        return manage;
    }

    public void setManage(List<ManageBean> manage) {
        this.manage = manage;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public int getConsumerank() {
        return consumerank;
    }

    public void setConsumerank(int consumerank) {
        this.consumerank = consumerank;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPnum() {
        return pnum;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    public int getPl1() {
        return pl1;
    }

    public void setPl1(int pl1) {
        this.pl1 = pl1;
    }

    public int getPl2() {
        return pl2;
    }

    public void setPl2(int pl2) {
        this.pl2 = pl2;
    }

    public int getHl1() {
        return hl1;
    }

    public void setHl1(int hl1) {
        this.hl1 = hl1;
    }

    public int getHl2() {
        return hl2;
    }

    public void setHl2(int hl2) {
        this.hl2 = hl2;
    }

    public int getCoinLevel() {
        return coinLevel;
    }

    public void setCoinLevel(int coinLevel) {
        this.coinLevel = coinLevel;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getLnobility() {
        return lnobility;
    }

    public void setLnobility(int lnobility) {
        this.lnobility = lnobility;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * One management entry: four int values with plain accessors and no checks, so any int,
     * including a negative one, is stored as given.
     */
    public static class ManageBean {

        private int miObjId;
        private int miType;
        private int miPrivilege;
        private int miLevel;

        public int getMiLevel() {
            return miLevel;
        }

        public void setMiLevel(int miLevel) {
            this.miLevel = miLevel;
        }

        public int getMiObjId() {
            return miObjId;
        }

        public void setMiObjId(int miObjId) {
            this.miObjId = miObjId;
        }

        public int getMiType() {
            return miType;
        }

        public void setMiType(int miType) {
            this.miType = miType;
        }

        public int getMiPrivilege() {
            return miPrivilege;
        }

        public void setMiPrivilege(int miPrivilege) {
            this.miPrivilege = miPrivilege;
        }
    }

}
