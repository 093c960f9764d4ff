/*
 * Receives a finished task's success flag and result object on the main thread.
 */
package com.brirovio.sina.libcommon.logic;

public interface ResultCallback {
    void onResult(boolean result, Object obj);
}
