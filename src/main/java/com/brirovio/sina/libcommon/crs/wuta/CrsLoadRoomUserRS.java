/*
 * Response with code 3129 holding a list of UserLiveInRoom. Nothing here assigns it, so getUlist
 * returns null until the list is filled.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class CrsLoadRoomUserRS extends CRSBase {
    public static final int CRS_MSG = 3129;

    List<UserLiveInRoom> ulist;

   public List<UserLiveInRoom> getUlist() {
        return ulist;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
