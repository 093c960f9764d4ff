/*
 * Null-and-empty checks for lists and character sequences, plus checks on whether a numeric string
 * equals zero. Null counts as both empty and zero, while a string that fails to parse counts as
 * not zero. Each isNot method is the exact negation of its counterpart.
 */
package com.zalveren.library.commonlibrary.utils;

import androidx.annotation.Nullable;

import java.util.List;

public class EmptyUtils {
    /**
     * Throwing here stops instantiation even through reflection, because every member is static.
     */
    private EmptyUtils() {
        throw new UnsupportedOperationException("u can`t fuck me...");
    }

    /**
     * List是否为空
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * List不为空
     */
    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }


    /**
     * Unparseable text counts as not zero, so "abc" returns true here, while null returns false.
     */
    public static boolean isNotZeroFloat(String value) {
        return !isZeroFloat(value);
    }

    public static boolean isNotZeroInt(String value) {
        return !isZeroInt(value);
    }

    /**
     * 当{@code string}为空，返回null，否则返回{@code string}
     */
    public static String nullIfEmpty(@Nullable String string) {
        // Turns "" into null so callers can handle both cases the same way.
        return isEmpty(string) ? null : string;
    }

    /**
     * 字符串是否为空
     */
    public static boolean isEmpty(@Nullable CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * 字符串不为空
     */
    public static boolean isNotEmpty(@Nullable CharSequence cs) {
        return !isEmpty(cs);
    }


    /**
     * 返回金额是不是0
     * @param money 字符串
     * @return true：金额等于0
     */
    public static boolean isZeroFloat(String money) {
        // Null counts as zero, so a missing amount reads as 0.
        if (money == null) {
            return true;
        }
        try {
            // Float parsing accepts forms such as "0.00" and "-0". Both equal 0F, so both are
            // reported as zero.
            float sum = Float.valueOf(money).floatValue();
            return sum == 0F;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /**
     * 返回数量是不是0
     * @param number 字符串
     * @return true：数量等于0
     */
    public static boolean isZeroInt(String number) {
        if (number == null) {
            return true;
        }
        try {
            // Integer parsing rejects decimals: "0.0" throws here and returns false, although
            // isZeroFloat would return true for it.
            int sum = Integer.valueOf(number).intValue();
            return sum == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }



}
