/*
 * Holds the anchor login reply under code 3076, one above request code 3075 of CrsAnchorLoginRQ.
 * It carries a result code, a reason, uid, timestamp, commonId, a push URL and profile values.
 * Every field has a getter, and none has a setter or constructor argument.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 处理返回码
 */
public class CrsAnchorLoginRS extends CRSBase {

    public static final int CRS_MSG = 3076;

    long uid;

    long timestamp;

    String commonId;

    int res;

    int pid;

    int isRealName; // 是否实名制

    String reason;

    String pushUrl;

    String name;

    int pnum;

    int salary;

    public String getCommonId() {
        return commonId;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
    }

    public int getPnum() {
        return pnum;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getReason() {
        return reason;
    }

    public int getRes() {
        return res;
    }

    public int getSalary() {
        return salary;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
