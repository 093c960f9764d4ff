/*
 * Static helpers for checking, converting and comparing CharSequence and String values. Null or
 * empty input is returned unchanged or treated as length 0. The reversal and width conversions
 * work on a copied char array and build a new String.
 */
package com.brirovio.sina.libcommon.utils;

public class StringUtils {
    /**
     * Blocks instantiation, including through reflection.
     */
    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断字符串是否为null或长度为0
     * <p/>
     * {@link TextUtils#isEmpty(CharSequence)}
     *
     * @param s 待校验字符串
     * @return {@code true}: 空<br> {@code false}: 不为空
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 返回字符串长度
     *
     * @param s 字符串
     * @return null返回0，其他返回自身长度
     */
    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /**
     * 反转字符串
     *
     * @param s 待反转字符串
     * @return 反转字符串
     */
    public static String reverse(String s) {
        int len = length(s);
        // Covers null, empty and single-character input, which are returned as they are.
        if (len <= 1) return s;
        // Swaps mirrored pairs up to the midpoint; with length 5, mid is 2, so indices 0↔4 and 1↔3
        // swap and the middle character stays put.
        int mid = len >> 1;
        char[] chars = s.toCharArray();
        char c;
        for (int i = 0; i < mid; ++i) {
            c = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = c;
        }
        return new String(chars);
    }

    /**
     * 转化为半角字符
     *
     * @param s 待转字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String s) {
        if (isEmpty(s)) return s;
        char[] chars = s.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // 12288 is the ideographic space and becomes an ASCII space; full-width forms
            // 65281–65374 shift down by 65248 onto ASCII 33–126, e.g. 65313 becomes 65, 'A'.
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (65281 <= chars[i] && chars[i] <= 65374) {
                chars[i] = (char) (chars[i] - 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * 转化为全角字符
     *
     * @param s 待转字符串
     * @return 全角字符串
     */
    public static String toFullWidth(String s) {
        if (isEmpty(s)) return s;
        char[] chars = s.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // Mirror of toHalfWidth: a space goes to 12288 and printable ASCII 33–126 shifts up by
            // 65248, e.g. '!' 33 becomes 65281.
            if (chars[i] == ' ') {
                chars[i] = (char) 12288;
            } else if (33 <= chars[i] && chars[i] <= 126) {
                chars[i] = (char) (chars[i] + 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * 首字母大写
     *
     * @param s 待转字符串
     * @return 首字母大写字符串
     */
    public static String capitalize(String s) {
        if (isEmpty(s)) {
            return s;
        }
        // Subtracting 32 maps an ASCII lowercase letter to its uppercase form, e.g. 'a' 97 to 'A'
        // 65; if the first character is not lowercase, the same string is returned.
        char c = s.charAt(0);
        return (!Character.isLowerCase(c)) ? s
                : new StringBuilder(s.length())
                .append((char) (c - 32))
                .append(s.substring(1))
                .toString();
    }

    /**
     * 判断字符串是否为null或全为空格
     *
     * @param str 待校验字符串
     * @return {@code true}: null或全空格<br> {@code false}: 不为null且不全空格
     */
    public static boolean isBlank(String str) {
        // trim() strips every character up to U+0020, so tabs and newlines also count as blank,
        // not only spaces.
        return (str == null || str.trim().length() == 0);
    }

    /**
     * 首字母小写
     *
     * @param s 待转字符串
     * @return 首字母小写字符串
     */
    public static String decapitalize(final String s) {
        if (isEmpty(s)) {
            return s;
        }
        // Adding 32 maps 'A' 65 to 'a' 97; if the first character is not uppercase, s is returned
        // unchanged.
        final char c = s.charAt(0);
        return (!Character.isUpperCase(c)) ? s
                : new StringBuilder(s.length())
                .append((char) (c + 32))
                .append(s.substring(1))
                .toString();
    }

    /**
     * Same reference or both null gives true, and exactly one null gives false. Differing lengths
     * exit early, two Strings use String.equals, and other CharSequence pairs are compared char by
     * char.
     */
    public static boolean equals(final CharSequence s1, final CharSequence s2) {
        if (s1 == s2) return true;
        if (s1 == null || s2 == null) return false;
        int length;
        if ((length = s1.length()) != s2.length()) return false;
        if (s1 instanceof String && s2 instanceof String) {
            return s1.equals(s2);
        } else {
            for (int i = 0; i < length; i++) {
                if (s1.charAt(i) != s2.charAt(i)) return false;
            }
            return true;
        }
    }

    public static boolean equalsIgnoreCase(final String s1, final String s2) {
        // The length check comes first, so a regionMatches over s2's full length also covers all
        // of s1; case is folded per character.
        return (s1 == s2) || (s1 != null && s2 != null && s1.length() == s2.length()
                && s1.regionMatches(true, 0, s2, 0, s2.length()));
    }

    /**
     * 如果字符串为null则返回空串
     *
     * @param in
     * @return
     */
    public static String nullToEmpty(String in) {
        return in == null ? "" : in;
    }
}
