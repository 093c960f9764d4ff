// Stand-in for the third-party share SDK (com.shareutil: QQ / WeChat / Weibo sharing), which
// cannot be had here. ShareCallback is the listener of ShareHelper.share.
package com.shareutil.listener;

/**
 * Outcome of one {@code ShareHelper.share} call, on the main thread: onStart first, then one of
 * onSuccess, onFailure or onCancel.
 */
public interface ShareCallback {

    void onStart();

    void onSuccess();

    void onFailure(Exception e);

    void onCancel();
}
