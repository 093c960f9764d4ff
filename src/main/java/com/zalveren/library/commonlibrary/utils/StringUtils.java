package com.zalveren.library.commonlibrary.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验工具类. Every check returns false for null.
 */
public class StringUtils {

    /**
     * 中国大陆手机号: 11 digits starting with 13-19.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
    /**
     * 6-20 letters, digits, underscores or Chinese characters, not ending with an underscore.
     */
    private static final Pattern USERNAME = Pattern.compile("^[\\w\\u4e00-\\u9fa5]{6,20}(?<!_)$");
    /**
     * 8-16 printable ASCII characters (no spaces) with at least two of: letters, digits, symbols.
     */
    private static final Pattern PASSWORD = Pattern.compile(
            "^(?![a-zA-Z]+$)(?![0-9]+$)(?![!-/:-@\\[-`{-~]+$)[!-~]{8,16}$");
    /**
     * Anything other than a letter, a digit or a Chinese character.
     */
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]");

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * True when some part of input matches regex, e.g. matches("[\\u4e00-\\u9fa5]+", "ab中") is
     * true: the password screens use it to reject text that contains Chinese.
     */
    public static boolean matches(String regex, CharSequence input) {
        if (regex == null || input == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(input).find();
    }

    /**
     * 英文、数字、符号中至少两种组合的8-16位密码.
     */
    public static boolean isValidPassword(CharSequence password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isEmail(CharSequence email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isUsername(CharSequence username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean isPhone(CharSequence phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * True when the text holds any symbol, space or emoji, i.e. anything but letters, digits and
     * Chinese characters (the rule for nicknames).
     */
    public static boolean isSpecialChar(CharSequence text) {
        return text != null && SPECIAL_CHAR.matcher(text).find();
    }
}
