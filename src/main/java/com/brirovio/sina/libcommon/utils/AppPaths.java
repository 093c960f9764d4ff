package com.brirovio.sina.libcommon.utils;

import android.os.Build;
import android.os.Environment;

/**
 * The live module's folders, set once from the app's files folders (AppInitializer), and the
 * device facts sent with requests.
 */
public class AppPaths {

    public static final String imageSuffix = ".png";
    public static final String deviceModel = Build.MODEL;
    public static final String sdkVersion = Build.VERSION.RELEASE;

    public static String rootDir;
    public static String secondDir;

    public static String userHeadCacheDir;
    public static String musicCacheDir;
    public static String lrcCacheDir;
    public static String musicDbCacheDir;
    public static String giftCacheDir;
    public static String giftCache1v1Dir;
    public static String giftResDir;
    public static String dataDir;
    public static String gameDir;
    public static String crashDir;
    public static String levelIconDir;

    // Until setRootDir is told the app's folders (AppInitializer sets up the image loader's
    // cache before that), the folders lie in the shared storage's "wuta" folder.
    static {
        String shared = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wuta";
        setRootDir(shared, shared);
    }

    /**
     * rootDir is the internal files folder (the app's data); secondDir the external one, or the
     * internal one when there is none (caches and downloads).
     */
    public static void setRootDir(String root, String second) {
        rootDir = root;
        secondDir = second;
        dataDir = root + "/data/";
        crashDir = root + "/crash/";
        userHeadCacheDir = second + "/cache/head/";
        musicCacheDir = second + "/music/";
        lrcCacheDir = second + "/music/lrc/";
        musicDbCacheDir = second + "/music/db/";
        giftCacheDir = second + "/gift/";
        giftCache1v1Dir = second + "/gift1v1/";
        giftResDir = second + "/giftres/";
        gameDir = second + "/game/";
        levelIconDir = second + "/levelicon/";
    }

    /** Appended to the user agent of the live pages: the app's channel. */
    public static String getChannelInfo(android.content.Context context) {
        return " wuta_channel/" + com.brirovio.sina.libcommon.zhiboentity.ZhiboContext.QID;
    }
}
