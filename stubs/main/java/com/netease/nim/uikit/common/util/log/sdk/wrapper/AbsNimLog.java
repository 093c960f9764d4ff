// Stand-in for the NetEase NIM UIKit: its log, handed to Android's Log.
package com.netease.nim.uikit.common.util.log.sdk.wrapper;

import android.util.Log;

public final class AbsNimLog {
    private AbsNimLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
