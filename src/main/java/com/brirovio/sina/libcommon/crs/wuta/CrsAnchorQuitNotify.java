/*
 * Holds the anchor quit summary under code 3344, one above the 3343 code of CrsAnchorQuitRQ. The
 * counts arrive as strings, except activetime, which is an int, and all are read through getters
 * only.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsAnchorQuitNotify extends CRSBase {

	public static final int CRS_MSG = 3344;

	String showtimes; // 直播次数

	String audience; // 总观众

	String liketimes; // 点赞次数

	int activetime; // 持续时间

	String newfans; // 新粉丝

	String m;

	public int getActivetime() {
		return activetime;
	}

	public String getAudience() {
		return audience;
	}

	public String getLiketimes() {
		return liketimes;
	}

	public String getM() {
		return m;
	}

	public String getNewfans() {
		return newfans;
	}

	public String getShowtimes() {
		return showtimes;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
