/*
 * Computes the MD5 of a string's UTF-8 bytes and returns it as 32 lowercase hex characters, or
 * null if hashing fails.
 */
package com.zalveren.library.commonlibrary.utils;

import java.security.MessageDigest;

/**
 * md5加密  转化成小写十六进制字符串
 */
public class Md5Utils {
    private Md5Utils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    public static String md5Pair(String sl, String pw) {
        String sourceStr = sl + pw;
        String resultStr = null;
        // Uppercase digits are used while building the string, and toLowerCase then turns the
        // whole result lowercase.
        char[] c = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes("UTF8"));
            byte[] temp = md.digest();
            char[] str = new char[temp.length * 2];
            int k = 0;
            for (int i = 0; i < temp.length; i++) {
                byte byte0 = temp[i];
                // Each byte gives two characters, high nibble first. The & 0xf removes the sign
                // bits, so byte -85 (0xAB) gives 'A' then 'B'.
                str[k++] = c[byte0 >>> 4 & 0xf];
                str[k++] = c[byte0 & 0xf];
            }
            resultStr = new String(str).toLowerCase();
        } catch (Exception e) {
            return null;
        }

        return resultStr;
    }

    /**
     * Hashes sl alone, because the empty prefix adds nothing.
     */
    public static String md5(String sl) {
        return md5Pair("", sl);
    }

}
