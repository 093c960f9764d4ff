/*
 * Holds anchorExp and anchorDiv under code 3348. The one-argument constructor sets only anchorExp
 * and leaves anchorDiv null; the empty constructor leaves both null.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorReciveMeiliZhi extends CRSBase {

	public static final int CRS_MSG = 3348;

	private String anchorExp;

	private String anchorDiv;

	public CrsAnchorReciveMeiliZhi(String anchorExp) {
		this.anchorExp = anchorExp;
	}

	public String getAnchorDiv() {
		return anchorDiv;
	}

	public String getAnchorExp() {
		return anchorExp;
	}

	public CrsAnchorReciveMeiliZhi() {

	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
