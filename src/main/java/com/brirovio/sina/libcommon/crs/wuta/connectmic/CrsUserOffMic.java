/*
 * Mutable record of a uid leaving a mic, with anchor, slot, operator, operation type, connection
 * time and bOpUid, each with a plain getter and setter. isAllOffMic classifies the operation, and
 * getMsg reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsUserOffMic extends CRSBase {
	public final static int CRS_MSG = 3312;

	/**
	 * Same value as AnchorOperatorConMicRQ.OP_TYPE_OFF_ALL_MIC; isAllOffMic compares opType
	 * against it.
	 */
	public final static int TYPE_ALL_OFF = 4;

	private long anchor;
	private long uid;
	private int micIndex;
	private int opType;
	private long opUid;
	private long conTime;
	private long bOpUid;

	public long getAnchor() {
		return anchor;
	}


	public long getConTime() {
		return conTime;
	}

	public int getMicIndex() {
		return micIndex;
	}

	public int getOpType() {
		return opType;
	}

	public long getOpUid() {
		return opUid;
	}

	public long getUid() {
		return uid;
	}

	public void setAnchor(long anchor) {
		this.anchor = anchor;
	}

	public void setConTime(long conTime) {
		this.conTime = conTime;
	}

	public void setMicIndex(int micIndex) {
		this.micIndex = micIndex;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public void setOpUid(long opUid) {
		this.opUid = opUid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

	public long getBOpUid() {
		return bOpUid;
	}

	public void setBOpUid(long bOpUid) {
		this.bOpUid = bOpUid;
	}

	/**
	 * True only when opType equals 4; for example, opType 3 gives false.
	 */
	public boolean isAllOffMic() {
		return opType == TYPE_ALL_OFF;
	}
}
