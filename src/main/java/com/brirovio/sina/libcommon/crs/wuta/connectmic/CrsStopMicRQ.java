/*
 * Request for a uid, built either with anchor and mic index or with the uid alone; getMsg reports
 * CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsStopMicRQ extends CRSBase {

	public final static int CRS_MSG = 3315;
	private long uid;
	/**
	 * Neither constructor assigns conTime, so getConTime returns 0 on any object built through
	 * them.
	 */
	private long conTime;
	private long anchor;
	private int micIndex;


	public CrsStopMicRQ(long uid, long anchor, int micIndex) {
		super();
		this.uid = uid;
		this.anchor = anchor;
		this.micIndex = micIndex;
	}


	public long getAnchor() {
		return anchor;
	}


	public long getConTime() {
		return conTime;
	}


	public int getMicIndex() {
		return micIndex;
	}


	public long getUid() {
		return uid;
	}

	/**
	 * Uid-only form leaves anchor and micIndex at 0 as well.
	 */
	public CrsStopMicRQ(long uid) {
		super();
		this.uid = uid;
	}
	
	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
