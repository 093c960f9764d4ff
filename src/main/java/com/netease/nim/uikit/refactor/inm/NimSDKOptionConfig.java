package com.netease.nim.uikit.refactor.inm;

import android.content.Context;
import android.os.Environment;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.File;

/**
 * The options the NIM SDK is started with.
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.sdkStorageRootPath = getAppCacheDir(context);
        return options;
    }

    /**
     * The app's folder on external storage when there is one, else its files folder.
     */
    public static String getAppCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/nim";
    }
}
