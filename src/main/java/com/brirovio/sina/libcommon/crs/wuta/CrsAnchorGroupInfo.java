/*
 * Holds a list of Team entries for anchor group info, with two codes, 3125 and 3126, and no getMsg
 * override of its own.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.telnovia.live.entity.Team;

import java.util.List;

public class CrsAnchorGroupInfo extends CRSBase {

	public static final int CRS_MSG = 3125;
	public static final int CRS_MSG_EX = 3126;
	private List<Team> ginfo;

	public List<Team> getTeams() {
		return ginfo;
	}

	public void setTeams(List<Team> ginfo) {
		this.ginfo = ginfo;
	}

}
