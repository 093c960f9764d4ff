// Stand-in for the NetEase NIM SDK: the options given to NIMClient.init.
package com.netease.nimlib.sdk;

public class SDKOptions {
    /** The application key; handed back in the LoginInfo of a successful login. */
    public String appKey;
    /** Status-bar notification settings (kept, not used by the stand-in). */
    public StatusBarNotificationConfig statusBarNotificationConfig;
    /** Where the SDK keeps its files (kept, not used: the stand-in keeps everything in memory). */
    public String sdkStorageRootPath;
}
