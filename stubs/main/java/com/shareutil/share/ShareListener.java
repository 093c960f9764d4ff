// Stand-in for the third-party share SDK (com.shareutil: QQ / WeChat / Weibo sharing), which
// cannot be had here. ShareListener is told how a ShareUtil.shareMedia call went.
package com.shareutil.share;

/**
 * Outcome of one share. Every callback runs on the main thread. {@link #shareRequest()} comes
 * first, when the share has been handed on; then one of success, failure or cancel.
 */
public abstract class ShareListener {

    /** The share has been handed to the target app. */
    public void shareRequest() {
    }

    public abstract void shareSuccess();

    public abstract void shareFailure(Exception e);

    public abstract void shareCancel();
}
