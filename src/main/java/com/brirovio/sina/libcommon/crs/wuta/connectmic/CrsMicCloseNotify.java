/*
 * Notification carrying a result code, mic index, state flag and operator uid; getMsg reports
 * CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsMicCloseNotify extends CRSBase {

	public final static int CRS_MSG = 3319;

	int res;
	int index;
	boolean bState;
	long opUid;
	public int getIndex() {
		return index;
	}
	public long getOpUid() {
		return opUid;
	}
	public int getRes() {
		return res;
	}
	/**
	 * Success only when res is exactly 0; any other code, negative or positive, counts as failure.
	 */
	public boolean isSuc(){
		return res == 0;
	}
	public boolean isbState() {
		return bState;
	}
	
	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
