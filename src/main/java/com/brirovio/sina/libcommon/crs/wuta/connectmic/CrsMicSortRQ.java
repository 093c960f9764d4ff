/*
 * Request holding a uid, a bSelMic flag and a mic index, all set once in the constructor; getMsg
 * always reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsMicSortRQ extends CRSBase {

	public final static int CRS_MSG = 3305;


	private long uid;
	private boolean bSelMic;
	private int index;


	/**
	 * Unlike AnchorOperatorConMicRQ, bSelMic is passed in directly here and is not derived from
	 * index.
	 */
	public CrsMicSortRQ(long uid, boolean bSelMic, int index) {
		super();
		this.uid = uid;
		this.bSelMic = bSelMic;
		this.index = index;
	}


	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
