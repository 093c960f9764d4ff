/*
 * Response with code 3391 to a gift-send request. It carries a result code in ret together with
 * the sender and target, the gift, counts, bag and point figures, three heart counters and a
 * status. The class has getters only and none of its methods assigns a field, so numbers stay zero
 * and strings null until something outside these methods writes them.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsGiftSendRS extends CRSBase{

    public static final int CRS_MSG = 3391;

    int bagRemain;
    String destName;
    long destuid;
    long heartBeat;
    long heartCharge;
    long heartFree;
    int phoneNum;
    int propid;
    String propname;
    int ret;
    String srcName;
    long uid;
    int usebag;
    int usecount;
    int usepoint;
    int cp_status;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public int getBagRemain() {
        return bagRemain;
    }
    public int getCpStatus() {
        return cp_status;
    }

    public String getDestName() {
        return destName;
    }

    public long getDestuid() {
        return destuid;
    }

    public long getHeartBeat() {
        return heartBeat;
    }

    public long getHeartCharge() {
        return heartCharge;
    }

    public long getHeartFree() {
        return heartFree;
    }

    public int getPhoneNum() {
        return phoneNum;
    }

    public int getPropid() {
        return propid;
    }

    public String getPropname() {
        return propname;
    }

    public int getRet() {
        return ret;
    }

    public String getSrcName() {
        return srcName;
    }

    public long getUid() {
        return uid;
    }

    public int getUsebag() {
        return usebag;
    }

    public int getUsecount() {
        return usecount;
    }

    public int getUsepoint() {
        return usepoint;
    }
}
