package com.brirovio.sina.libcommon.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Checks a mainland mobile number: 11 digits starting with 1. */
public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }
}
