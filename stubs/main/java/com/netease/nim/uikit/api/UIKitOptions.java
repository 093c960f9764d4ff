// Stand-in for the NetEase NIM UIKit: the options given to NimUIKit.init.
package com.netease.nim.uikit.api;

import com.netease.nimlib.sdk.media.record.RecordType;

public class UIKitOptions {
    /** Where the UIKit keeps its files. */
    public String appCacheDir;
    /** A message shows its time when this many milliseconds passed since the one before it. */
    public long displayMsgTimeWithInterval = 5 * 60 * 1000;
    /** true: received audio shows no "not yet played" dot. */
    public boolean disableAudioPlayedStatusIcon = false;
    /** Format of voice recordings. */
    public RecordType audioRecordType = RecordType.AAC;
    /** Longest voice recording, in seconds. */
    public int audioRecordMaxTime = 120;
}
