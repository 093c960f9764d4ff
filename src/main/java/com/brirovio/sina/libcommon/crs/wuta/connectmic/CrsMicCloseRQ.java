/*
 * Request that fixes an operator uid, a state flag and a mic index at construction; it has no
 * getters, and getMsg always reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsMicCloseRQ extends CRSBase {

	public final static int CRS_MSG = 3318;

	private long opUid;
	private boolean bState;
	private int index;


	public CrsMicCloseRQ(long opUid, boolean bState, int index) {
		super();
		this.opUid = opUid;
		this.bState = bState;
		this.index = index;
	}


	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
