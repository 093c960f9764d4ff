/*
 * Request that carries an operator uid, the affected uid bOpUid and the anchor, all fixed at
 * construction and read through getters; getMsg always reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsMicCancelSortRQ extends CRSBase {

	public final static int CRS_MSG = 3311;
	long opUid;
	long bOpUid;
	long anchor;


	/**
	 * Argument order is opUid, bOpUid, anchor; all three are long, so swapping any two still
	 * compiles.
	 */
	public CrsMicCancelSortRQ(long opUid, long bOpUid, long anchor) {
		super();
		this.opUid = opUid;
		this.bOpUid = bOpUid;
		this.anchor = anchor;
	}
	public long getAnchor() {
		return anchor;
	}
	public long getOpUid() {
		return opUid;
	}
	public long getbOpUid() {
		return bOpUid;
	}
	

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
