// Stand-in for the NetEase NIM SDK: how message notifications would look in the status bar.
package com.netease.nimlib.sdk;

import android.app.Activity;

/** Kept in {@link SDKOptions}; the stand-in posts no status-bar notifications. */
public class StatusBarNotificationConfig {
    /** The screen a notification opens. */
    public Class<? extends Activity> notificationEntrance;
    /** The small icon of a notification. */
    public int notificationSmallIconId;
}
