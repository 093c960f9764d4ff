/*
 * Callback contract for file downloads: fractional progress, failure, or the saved file's path.
 */
package com.brirovio.sina.libcommon.utils;

public interface DownloadListener {
    void onProgress(float fraction);

    void onError();

    void onSuccess(String path);
}
