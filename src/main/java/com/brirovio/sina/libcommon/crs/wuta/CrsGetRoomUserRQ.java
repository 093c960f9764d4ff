/*
 * Asks for a room user under code 3130. The constructor's src goes to srcUid and dest goes to uid,
 * and neither field has a getter.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsGetRoomUserRQ extends CRSBase {

	public static final int CRS_MSG = 3130;

	public CrsGetRoomUserRQ(long src, long dest) {
		srcUid = src;
		uid = dest;
	}

	
	long srcUid;

	long uid;

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
