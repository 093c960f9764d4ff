// Stand-in for the third-party share SDK (com.shareutil: QQ / WeChat / Weibo sharing), which
// cannot be had here. ShareHelper is the callback-style entry of the SDK; it shares through
// ShareUtil (Android's ACTION_SEND chooser) and reports through a ShareCallback.
package com.shareutil;

import android.content.Context;

import com.shareutil.listener.ShareCallback;
import com.shareutil.share.ShareListener;

public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * Same as {@link ShareUtil#shareMedia}, with content as the text and image as the thumb; the
     * callback hears onStart, then onSuccess or onFailure.
     */
    public static void share(Context context, int platform, String title, String content, String url,
                             Object image, final ShareCallback callback) {
        ShareUtil.shareMedia(context, platform, title, content, url, image, callback == null ? null
                : new ShareListener() {
                    private boolean started;

                    private void start() {
                        if (!started) {
                            started = true;
                            callback.onStart();
                        }
                    }

                    @Override
                    public void shareRequest() {
                        start();
                    }

                    @Override
                    public void shareSuccess() {
                        start();
                        callback.onSuccess();
                    }

                    @Override
                    public void shareFailure(Exception e) {
                        start();
                        callback.onFailure(e);
                    }

                    @Override
                    public void shareCancel() {
                        start();
                        callback.onCancel();
                    }
                });
    }
}
