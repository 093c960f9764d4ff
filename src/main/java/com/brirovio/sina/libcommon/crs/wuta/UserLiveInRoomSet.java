/*
 * Holds a list of UserLiveInRoom entries read through getUlist; getMsg always reports CRS_MSG, not
 * CRS_MSG_EX.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class UserLiveInRoomSet extends CRSBase {

	public final static int CRS_MSG = 3352;
	public final static int CRS_MSG_EX = 3129;

	List<UserLiveInRoom> ulist;


	public List<UserLiveInRoom> getUlist() {
		return ulist;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}


}
