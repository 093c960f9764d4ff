package com.zalveren.library.commonlibrary.utils;

import android.text.TextUtils;

/**
 * Input checks that show a toast with the given message when the input fails. Most methods return
 * true when the input is invalid, but checkUsername and checkNotBlank return true when it is
 * valid. Empty means null or zero length, as TextUtils.isEmpty defines it.
 */
public class ValidationUtils {

	/**
	 * 不能为空
	 */
	public static boolean checkNotEmpty(String string, String message) {
		if (TextUtils.isEmpty(string)) {
			ToastUtils.show(message);
			return true;
		}
		return false;
	}

	/**
	 * 两个输入内容必须一致
	 */
	public static boolean checkEquals(String first, String second, String message) {
		// TextUtils.equals treats two nulls as equal, so comparing null with null passes silently.
		if (!TextUtils.equals(first, second)) {
			ToastUtils.show(message);
			return true;
		}
		return false;
	}

	/**
	 * 邮箱格式验证
	 */
	public static boolean checkEmail(String string, String message) {
		if (TextUtils.isEmpty(string)) {
			ToastUtils.show(message);
			return true;
		}
		if (!StringUtils.isEmail(string)) {
			ToastUtils.show(message);
			return true;
		}
		return false;
	}

	/**
	 * 用户名格式验证, 格式正确返回 true
	 */
	public static boolean checkUsername(String string, String message) {
		if (TextUtils.isEmpty(string)) {
			ToastUtils.show(message);
			// The sense is inverted here: false means the username is empty or malformed.
			return false;
		}
		if (!StringUtils.isUsername(string)) {
			ToastUtils.show(message);
			return false;
		}
		return true;
	}

	/**
	 * 密码格式验证
	 */
	public static boolean checkPassword(String string, String message) {
		if (TextUtils.isEmpty(string)) {
			ToastUtils.show(message);
			return true;
		}
		// A password needs at least 6 characters and no space, so "abc 123" fails on the space and
		// "abc12" fails on length.
		if (string.length()<6 || string.contains(" ")) {
			ToastUtils.show(message);
			return true;
		}
		return false;
	}

	/**
	 * 不能为空
	 */
	public static boolean checkNotBlank(String string, String message) {
		// Inverts checkNotEmpty, so a non-empty string returns true. A whitespace-only "  " counts
		// as non-empty.
		return !checkNotEmpty(string, message);
	}


	/**
	 * 不能相等
	 */
	public static boolean checkNotEqual(String first, String second, String message) {
		// Fails when the two strings match, and two nulls count as a match.
		if (TextUtils.equals(first, second)) {
			ToastUtils.show(message);
			return true;
		}
		return false;
	}
	/**
	 * 手机号格式验证
	 */
	public static boolean checkPhone(String string, String message) {
		if (TextUtils.isEmpty(string)) {
			ToastUtils.show(message);
			return true;
		}
		if (!StringUtils.isPhone(string)) {
			ToastUtils.show(message);
			return true;
		}
		return false;
	}
}
