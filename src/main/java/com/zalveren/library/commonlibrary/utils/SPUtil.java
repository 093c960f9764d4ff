package com.zalveren.library.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalveren.library.commonlibrary.App;

/**
 * SharedPreferences工具类. The stored type follows the value (put) or the default (get): String,
 * Integer, Long, Boolean and Float are kept as such, anything else as its String.valueOf.
 * DiskCache keeps its simple values in the same file, so a key written by one is read by the other.
 */
public class SPUtil {

    static final String FILE_NAME = "common_sp";

    private SPUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Returns the stored value read as the default's type, or defaultValue when the key is
     * missing, the preferences can't be opened, or the stored value has another type
     * (e.g. get("a", 0) after put("a", "x")).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null || !sp.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof String) {
                return (T) sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
            }
            Object value = sp.getAll().get(key);
            if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
                return (T) value;
            }
        } catch (ClassCastException e) {
            // Another type is stored under this key. Numbers are converted (an Integer read with
            // a Long default gives that Long); anything else falls back to the default.
            Object value = sp.getAll().get(key);
            if (value instanceof Number && defaultValue instanceof Number) {
                return (T) convertNumber((Number) value, (Number) defaultValue);
            }
        }
        return defaultValue;
    }

    private static Number convertNumber(Number value, Number defaultValue) {
        if (defaultValue instanceof Integer) {
            return value.intValue();
        } else if (defaultValue instanceof Long) {
            return value.longValue();
        } else if (defaultValue instanceof Float) {
            return value.floatValue();
        }
        return defaultValue;
    }

    /**
     * The raw stored value of any type, or null.
     */
    static Object getValue(String key) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return null;
        }
        return sp.getAll().get(key);
    }

    static boolean contains(String key) {
        SharedPreferences sp = prefs();
        return sp != null && key != null && sp.contains(key);
    }

    static void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null && key != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * Null before App.onCreate has stored the Application.
     */
    static SharedPreferences prefs() {
        try {
            return App.Companion.instance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
