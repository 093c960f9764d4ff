/*
 * Signing helpers that join or cut strings and then hash them with Md5Utils.md5, plus a converter
 * to Java-style unicode escapes.
 */
package com.zalveren.library.commonlibrary.utils;

/**
 * 签名工具
 */

public class SignUtils {

    public static String generateSign() {
        String currenTime = TimeUtils.getCurrentTimestamp();
        // Keeps only the last seven characters of the timestamp. A timestamp shorter than seven
        // characters makes substring throw.
        String lastSevenDigits = currenTime.substring(currenTime.length() - 7);
        return Md5Utils.md5(lastSevenDigits);
    }

    public static String signConcat(String time, String mac, String user_id, String salt) {
        return Md5Utils.md5(time + mac + user_id + salt);
    }

    public static String signRange(String salt, int begin, int end) {
        // begin is inclusive and end is exclusive, so signRange("abcdef", 1, 4) hashes "bcd".
        return Md5Utils.md5(salt.substring(begin, end));
    }

    public static String signFrom(String salt, int begin) {
        return Md5Utils.md5(salt.substring(begin));
    }

    /**
     * 四个字符串依次拼接后取md5
     */
    public static String signConcatCopy(String a, String b, String c, String d) {
        return Md5Utils.md5(a + b + c + d);
    }

    /**
     * @param s 需要转化为unicode转义形式的字符串
     */
    public static String toUnicodeEscapes(String s) {
        char[] charArray = s.toCharArray();
        String unicode = "";
        for (int i = 0; i < charArray.length; i++) {
            String hexString = Integer.toHexString(charArray[i]);
            while (hexString.length() < 4) {
                hexString = "0" + hexString;
            }
            unicode += "\\u" + hexString;
        }
        return unicode;
    }
}
