/*
 * Hashes bytes with MD5 and renders the 16-byte digest as 32 lowercase hex characters, returning
 * null if the digest step throws; the string helpers first encode text with the platform default
 * charset, and the range helper returns a substring of that hex.
 */
package com.brirovio.sina.libcommon.utils;

import java.security.MessageDigest;

public class Md5Util {
	/**
	 *  md5, 32 hex chars out
	 */
	public static String md5Hex(byte[] data) {
		final char HEX_ASCII[] = { '0', '1', '2', '3', '4', '5', 
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String md5Str = null;
		MessageDigest digist;
		try {
			digist = MessageDigest.getInstance("MD5");
			digist.update(data);
			byte md5[] = digist.digest();
			char out[] = new char[32];
			int j = 0;
			for (int i = 0; i < 16; i++) {
				byte val = md5[i];
				// The unsigned shift and the mask give the high nibble as 0-15 even for negative
				// bytes; for example byte 0xAB (-85) writes 'a' and then 'b'.
				out[j++] = HEX_ASCII[(val >>> 4) & 0x0f];
				out[j++] = HEX_ASCII[val & 0x0f];
			}
			md5Str = new String(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Str;
	}
	/**
	 * @描述 进行 md5 加密并按照16进制输出到字符串中
	 */
	public static String md5HexOfString(String str){
		return Md5Util.md5Hex(str.getBytes());
	}
	
	/**
	* @describe 截取md5的字符串
	*/
	public static String md5HexRange(String str,int start,int end){
		str = Md5Util.md5Hex(str.getBytes()).substring(start, end);
		return str;
	}
}
