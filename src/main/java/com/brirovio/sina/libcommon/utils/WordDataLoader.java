/*
 * Downloads a word data file into AppPaths.dataDir and has AppKernelManager.kBaseKernel load it.
 * filePath is set to dataDir plus the fixed file name by whichever of the two entry methods runs
 * first. loaded records whether the last download succeeded.
 */
package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;

public class WordDataLoader {

    public static String filePath;
    static boolean loaded;

    public static void downloadWordFile() {
        if (filePath == null) {
            filePath = AppPaths.dataDir + "/Word_410.ucw";
        }
        // The download always runs, even when the file already exists. On success it loads from
        // filePath, not from the save path the listener reports.
        RequestBuilder2.create().download(ZhiboContext.kw_url(), AppPaths.dataDir, "Word_410.ucw", new DownloadListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onError() {
                loaded = false;
            }

            @Override
            public void onSuccess(String savePath) {
                loaded = true;
                loadWordFile(filePath);
            }
        });

    }

    public static void ensureWordFile() {
        if (filePath == null) {
            filePath = AppPaths.dataDir + "/Word_410.ucw";
        }
        File file = new File(filePath);
        if (file.exists()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

    }

    /**
     * Creates a kernel instance before loading, and treats a return value of 0 from
     * loadInternetFile as success. Returns false without touching the kernel if the file is
     * missing.
     */
    public static boolean loadWordFile(String path) {
        boolean success = false;
        File file = new File(path);
        if (file.exists()) {
            AppKernelManager.kBaseKernel.createInstance();
            success = AppKernelManager.kBaseKernel.loadInternetFile(file.getAbsolutePath()) == 0;
        }
        return success;
    }
}
