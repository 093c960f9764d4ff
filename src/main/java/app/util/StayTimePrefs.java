/*
 * Stores typed values in a SharedPreferences file named from the package name plus
 * "_event_stay_time_sp", separate from the one EventPrefs uses. Each accessor goes through
 * getPrefs, which caches the file in a static field on first use. Later calls then ignore the
 * Context they receive. Every write calls commit, which blocks until the value is written to disk.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StayTimePrefs {
    public static SharedPreferences prefs;
    private static final String spTag = "b";
    /**
     * Without locking, a first call from two threads can open the file twice, but both get the
     * same named preferences.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(
                    context.getPackageName() +"_event_stay_time_sp",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static Float getFloat(Context context,String key,Float defValue) {
        // A null default becomes 0f. getLong, putLong and putFloat unbox their arguments, so
        // null must not be passed to them.
        return getPrefs(context).getFloat(key, defValue != null ? defValue : 0f);
    }
    /**
     * Returns defValue when the key is missing. A key stored as another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(Context context,String key,int defValue) {

        return  getPrefs(context).getInt(key, defValue);
    }
    public static void putInt(Context context, String key, int value) {
        // Each put builds and commits its own editor, so changing several keys means several
        // blocking disk writes.
        getPrefs(context).edit().putInt(key, value).commit();
    }
    public static Long getLong(Context context,String key,Long defValue) {
        return getPrefs(context).getLong(key,defValue);
    }
    public static void putLong(Context context, String key, Long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }
    /**
     * The value may be null; SharedPreferences treats a null string as removing the key.
     */
    public static void putString(Context context, String key, String value) {
        if(key.equals("lastScreen")){
            String ti = "onPanelStateChanged: user logout date value = " + value;
        }
        getPrefs(context).edit().putString(key, value).commit();
    }
    public static void putFloat(Context context, String key, Float value) {

        getPrefs(context).edit().putFloat(key, value).commit();
    }
    /**
     * This returns null for a missing key, while getString lets the caller choose the fallback.
     */
    public static String getString(Context context, String key) {

        return getPrefs(context).getString(key,null);
    }
    public static String getString(Context context, String key,String defaultString) {

        return getPrefs(context).getString( key,defaultString);
    }
    /**
     * Like getInt, a key stored as another type throws rather than returning the default.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultBoolean) {

        return getPrefs(context).getBoolean(key, defaultBoolean);
    }
    public static void putBoolean(Context context, String key, boolean value) {
        // commit returns whether the write succeeded, but the result is discarded here.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}
