package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UserOnMicNotify extends CRSBase {

	public final static int CRS_MSG = 3307;

	long uid;
	int photo;
	String commonId;
	int opType;
	int micIndex;
	int mode;
	String nickName;
	
	
	public String getCommonId() {
		return commonId;
	}
	public int getMicIndex() {
		return micIndex;
	}
	public int getMode() {
		return mode;
	}
	public String getNickName() {
		if (nickName == null) {
			return null;
		}
		try {
			// Decodes on each call; '+' becomes a space.
			return URLDecoder.decode(nickName,"utf-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reached only after a decoding exception; then the raw, still encoded name is returned.
		return nickName;
	}
	public int getOpType() {
		return opType;
	}
	public int getPhoto() {
		return photo;
	}
	public long getUid() {
		return uid;
	}
	
	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
