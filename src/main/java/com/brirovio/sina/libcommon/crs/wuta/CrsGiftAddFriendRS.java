/*
 * Holds the result of an add-friend request made through a gift, under code 3394: requester uid,
 * target uid and a result code, each with a getter and a setter.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

/**
 * 礼物请求添加好友回调
 */
public class CrsGiftAddFriendRS extends CRSBase {

	public static final int CRS_MSG = 3394;
	
	long uid;
	
	long destUid;
	
	int res;

	public long getDestUid() {
		return destUid;
	}

	public int getRes() {
		return res;
	}

	public long getUid() {
		return uid;
	}

	public void setDestUid(long destUid) {
		this.destUid = destUid;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
	

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
