/*
 * Holds a notice under code 3184 with a uid, read by getUid, and a micIndex that has no getter.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsChongZhiNotify extends CRSBase {

	public static final int CRS_MSG = 3184;
	
	int micIndex;
	
	long uid;

	public long getUid() {
		return uid;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
