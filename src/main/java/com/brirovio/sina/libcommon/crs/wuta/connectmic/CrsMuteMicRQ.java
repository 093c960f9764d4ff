/*
 * Request naming an operator, the affected user bOpedUid, a state flag and a mic index. All are
 * set once in the constructor with no getters, and getMsg reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsMuteMicRQ extends CRSBase {

	public final static int CRS_MSG = 3313;

	private long opUid;
	private long bOpedUid;
	private boolean bState;
	private int index;

	public CrsMuteMicRQ(long opUid, long bOpedUid, boolean bState, int index) {
		super();
		this.opUid = opUid;
		this.bOpedUid = bOpedUid;
		this.bState = bState;
		this.index = index;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
