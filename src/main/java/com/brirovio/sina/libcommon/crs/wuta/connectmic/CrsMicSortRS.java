/*
 * Response with a result code and an int uid; isSuc is true only when res is 0, and getMsg reports
 * CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsMicSortRS extends CRSBase {
	public final static int CRS_MSG = 3306;

	private int res;
	private int uid;

	public int getRes() {
		return res;
	}

	public int getUid() {
		return uid;
	}

	public boolean isSuc() {
		return res == 0;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
