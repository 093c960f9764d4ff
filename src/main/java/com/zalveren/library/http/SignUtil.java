/*
 * Produces lowercase hex MD5 digests of strings and of request parameters. The map-based methods
 * sort entries by key, concatenate each key with its value text, and hash the result. signMixed
 * combines slices of four separate digests.
 */
package com.zalveren.library.http;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    public static String signParams(Map<String, Object> params) {
        // A TreeMap argument is used as it is, keeping its own comparator's order; any other map
        // is copied into natural key order.
        TreeMap<String, Object> map = (params instanceof TreeMap)
                ? (TreeMap<String, Object>) params
                : new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> param : map.entrySet()) {
            sb.append(param.getKey()).append(param.getValue());
        }
        return md5(sb.toString());
    }

    public static String digest(String origin) {
        return md5(origin);
    }

    /**
     * Signs the params sorted by key, prefixed with the given key
     *
     * @param key    the key put before the params
     * @param params the params
     * @return the hex digest
     */
    public static String signWithKey(String key, Map<String, Object> params) {
        TreeMap<String, Object> map = (params instanceof TreeMap)
                ? (TreeMap<String, Object>) params
                : new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        // For example, key "k" with {b=2, a=1} hashes "ka1b2".
        for (Map.Entry<String, Object> value : map.entrySet()) {
            sb.append(value.getKey()).append(value.getValue());
        }
        return md5(sb.toString());
    }

    public static String md5(String origin) {
        return md5Bytes(origin.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Turns each of the 16 digest bytes into two hex digits, high nibble first. The & 0xf removes
     * the sign-extension bits left after the byte is promoted to int. Returns null if MD5 cannot
     * be obtained.
     */
    private static String md5Bytes(byte[] bytes){
        char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] m = md.digest();
            int j = 16;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = m[i];
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            resultString = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    public static String signMixed(String seedIdx,String linkStr,String seedUid,String defaultSign){
        try {
            // Takes 10, 6, 9 and 9 hex characters from four digests and joins them in the order a,
            // d, b, c into a 34-character string, which is then hashed.
            String a = md5(seedIdx).substring(17,27);
            String b = md5(linkStr).substring(12,18);
            String c = md5(seedUid).substring(8,17);
            String d = md5(defaultSign).substring(8,17);
            String sb = a+d+b+c;
            return md5Bytes(sb.getBytes());
        }catch (Exception e){
            return md5Bytes(defaultSign.getBytes());
        }
    }

}
