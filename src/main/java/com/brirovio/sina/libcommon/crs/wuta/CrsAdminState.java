/*
 * Sends an admin change to one user's state under code 3185: the target uid, which state as an
 * int, and its new boolean value. All three are set once in the constructor and read through
 * getters.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 管理员修改用户状态
 */
public class CrsAdminState extends CRSBase {

    public static final int CRS_MSG = 3185;

    public CrsAdminState(long uid, int state, boolean newVal) {
        this.uid = uid;
        this.state = state;
        this.newVal = newVal;
    }

    long uid;

    int state;

    boolean newVal;

    public int getState() {
        return state;
    }

    public long getUid() {
        return uid;
    }

    public boolean isNewVal() {
        return newVal;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
