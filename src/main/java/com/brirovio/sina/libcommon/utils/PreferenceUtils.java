/*
 * Static wrappers over the app's default SharedPreferences: each put writes one key and commits
 * synchronously, each get reads with a default. The preferences object is created from the first
 * Context passed and cached in a static field, so later calls reuse it whatever context they
 * receive.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utils for access SharedPreferences
 * class PreferenceUtils
 */
public class PreferenceUtils {

    /**
     * Public and mutable; assigning it changes the store used by every method here.
     */
    public static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    public static void putInt(Context context, String key, int value) {
        // commit() writes to disk on the calling thread and returns whether it succeeded, which
        // these setters ignore.
        getPreferences(context).edit().putInt(key, value).commit();
    }


    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }


    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }


    /**
     * 保存 float 类型的值
     */
    public static void putFloat(Context context, String key, Float f) {
        getPreferences(context).edit().putFloat(key, f).commit();
    }


    /**
     * 缓存中没有，返回null
     */
    public static String getString(Context context, String key) {
        // Returns null when the key is absent, unlike getStringDefault, which returns the caller's
        // default.
        return getPreferences(context).getString(key, null);
    }


    /**
     * 保存 Long 类型的值
     */
    public static void putLong(Context context, String key, Long i) {
        getPreferences(context).edit().putLong(key, i).commit();
    }

    /**
     * 获取之前保存的 String 数据，不存在就返回默认值。
     */
    public static String getStringDefault(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * 获取之前保存的 Float 数据，不存在就返回默认值（默认值为 null 时返回 0f）。
     */
    public static Float getFloat(Context context, String key, Float defValue) {
        // A null default becomes 0f because SharedPreferences.getFloat takes a primitive float.
        return getPreferences(context).getFloat(key, defValue != null ? defValue : 0f);
    }

    public static Long getLong(Context context, String key, Long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }
}
