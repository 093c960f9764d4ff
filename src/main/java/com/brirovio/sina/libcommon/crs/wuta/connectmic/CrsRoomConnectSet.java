/*
 * Request that sets a connect mode for a uid with a theme string, fixed at construction; only mode
 * has a getter, and getMsg reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsRoomConnectSet extends CRSBase {
	public final static int CRS_MSG = 3304;
	int mode;
	long uid;
	String theme;

	public CrsRoomConnectSet(int mode, long uid, String theme) {
		super();
		this.mode = mode;
		this.uid = uid;
		this.theme = theme;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
