/*
 * Holds the failure reply to an admin operation under code 3252, one above the 3251 request code
 * of CrsAdminManagerRQ. The five fields have getters but no setters or constructor arguments.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 管理员操作返回码
 */
public class CrsAdminManagerFailedRS extends CRSBase {

    public static final int CRS_MSG = 3252;

    long opUid;

    int opType;

    long destOpUid;

    String reason;

    String describe;

    public String getDescribe() {
        return describe;
    }

    public long getDestOpUid() {
        return destOpUid;
    }

    public int getOpType() {
        return opType;
    }

    public long getOpUid() {
        return opUid;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
