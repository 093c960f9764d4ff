package com.zalveren.library.commonlibrary.utils;

import java.security.SecureRandom;

/**
 * 随机字符串工具类
 */
public class RandomStrUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStrUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * length random letters and digits, e.g. "a8Zq3" for 5; "" for length 0 or less.
     */
    public static String generateString(int length) {
        if (length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
