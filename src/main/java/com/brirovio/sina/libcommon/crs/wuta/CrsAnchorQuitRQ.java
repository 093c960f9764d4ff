/*
 * Sends an anchor quit request under code 3343 carrying only the uid, which has no getter.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorQuitRQ extends CRSBase {

	public static final int CRS_MSG = 3343;

	public CrsAnchorQuitRQ(long uid) {
		this.uid = uid;
	}

	long uid;

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
