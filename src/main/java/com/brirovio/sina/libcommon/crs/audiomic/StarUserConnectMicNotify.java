/*
 * Notice about a user's connect-mic request, built with only the user id. The nickname, photo and
 * res stay null or 0 until set elsewhere. Because res starts at 0, a fresh instance already
 * reports success from isSuc.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUserConnectMicNotify extends CRSBase {

    public final static int CRS_MSG = 6205;

    long uid;
    String nickName;
    int photo;
    int res;

    public StarUserConnectMicNotify(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPhoto() {
        return photo;
    }

    public int getRes() {
        return res;
    }

    public long getUid() {
        return uid;
    }

    public boolean isSuc() {
        return res == 0;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
