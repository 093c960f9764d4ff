/*
 * Stores simple typed values in one private SharedPreferences file, which is named from the
 * package name plus "_event_sp". Every getter and setter goes through getPrefs. getPrefs caches
 * the file in a static field, so the Context from the first call fixes the file for the life of
 * the process. Writes use commit, which blocks until the value is written to disk.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class EventPrefs {
    public static SharedPreferences prefs;
    private static final String spTag = "a";
    /**
     * Lazy initialisation without locking. Two threads on their first call may both open the file,
     * but they get the same named preferences either way.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(
                    context.getPackageName() +"_event_sp",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static Float getFloat(Context context,String key,Float defValue) {
        // A null default is replaced with 0f, so a missing key returns 0.
        return getPrefs(context).getFloat(key, defValue != null ? defValue : 0f);
    }
    public static int getInt(Context context,String key,int defValue) {

        return  getPrefs(context).getInt(key, defValue);
    }
    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }
    /**
     * defValue is unboxed to a long, so a null default throws NullPointerException. putLong and
     * putFloat unbox their value the same way.
     */
    public static Long getLong(Context context,String key,Long defValue) {
        return getPrefs(context).getLong(key,defValue);
    }
    public static void putLong(Context context, String key, Long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }
    public static void putString(Context context, String key, String value) {
        if(key.equals("lastScreen")){

        }
        getPrefs(context).edit().putString(key, value).commit();
    }
    public static void putFloat(Context context, String key, Float value) {

        getPrefs(context).edit().putFloat(key, value).commit();
    }
    /**
     * The caller chooses what a missing key returns. The two-argument overload below returns null
     * instead.
     */
    public static String getString(Context context, String key,String defaultString) {

        return getPrefs(context).getString( key,defaultString);
    }
    public static String getString(Context context, String key) {

        return getPrefs(context).getString(key,null);
    }
    public static boolean getBoolean(Context context, String key, boolean defaultBoolean) {

        return getPrefs(context).getBoolean(key, defaultBoolean);
    }
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}
