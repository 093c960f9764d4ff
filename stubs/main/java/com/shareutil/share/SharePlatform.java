// Stand-in for the third-party share SDK (com.shareutil: QQ / WeChat / Weibo sharing), which
// cannot be had here. SharePlatform holds the platform codes the app passes to ShareUtil.
package com.shareutil.share;

/**
 * Platform codes, as the share panel produces them (0 other, 1 QQ, 3 WeChat, 4 WeChat moments,
 * 5 Weibo).
 */
public final class SharePlatform {

    /** No particular app: the system share sheet. */
    public static final int DEFAULT = 0;
    public static final int QQ = 1;
    public static final int QZONE = 2;
    public static final int WX = 3;
    public static final int WX_TIMELINE = 4;
    public static final int WEIBO = 5;

    private SharePlatform() {
    }

    /** Whether the code is one of the platforms above. */
    public static boolean isKnown(int platform) {
        return platform >= DEFAULT && platform <= WEIBO;
    }
}
