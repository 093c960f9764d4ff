/*
 * Message with code 3368 reporting a room's user count along with the anchor id, room id and a
 * timestamp. It has getters only, and nothing here assigns the fields.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsRoomUserCount extends CRSBase {
    public static final int CRS_MSG = 3368;

    long anchorid;
    int count;
    int roomid;
    long timestamp;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public long getAnchorid() {
        return anchorid;
    }

    public int getCount() {
        return count;
    }

    public int getRoomid() {
        return roomid;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
