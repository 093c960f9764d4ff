/*
 * Notification describing a user by uid, sex code, photo, age and a URL-encoded nickname; getMsg
 * reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SortMicNewUserNotify extends CRSBase {

	public final static int CRS_MSG = 3308;
	
	long uid;
	int sex;
	int photo;
	int age;
	String nickName;
	
	
	public int getAge() {
		return age;
	}
	public String getNickName() {
		if (nickName == null) {
			return null;
		}
		try {
			// Decodes on every call, turning '+' into a space.
			return URLDecoder.decode(nickName,"utf-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reached only when decoding throws, for example on a lone '%' with no hex digits, and
		// then returns the raw encoded text.
		return nickName;
	}
	public int getPhoto() {
		return photo;
	}
	public long getUid() {
		return uid;
	}
	/**
	 * Only sex code 1 counts as male; any other value, including 0, gives false.
	 */
	public boolean isMale(){
		return sex == 1;
	}
	
	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
