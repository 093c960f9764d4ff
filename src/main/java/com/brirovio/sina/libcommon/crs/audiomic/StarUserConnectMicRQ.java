/*
 * Request to connect a user to the mic. The constructor sends the user id together with birthday
 * and question text, both given as Strings.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class StarUserConnectMicRQ extends CRSBase {

    public final static int CRS_MSG = 6203;

    long uid;
    String birthday;
    String question;

    public StarUserConnectMicRQ(long uid, String birthday, String question) {
        this.uid = uid;
        this.birthday = birthday;
        this.question = question;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
