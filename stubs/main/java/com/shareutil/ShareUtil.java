// Stand-in for the third-party share SDK (com.shareutil: QQ / WeChat / Weibo sharing), which
// cannot be had here. It cannot reach QQ, WeChat or Weibo: ShareUtil "shares" by firing Android's
// ACTION_SEND chooser with the text and link, and reports success to the listener.
package com.shareutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.shareutil.share.ShareListener;
import com.shareutil.share.SharePlatform;

public final class ShareUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ShareUtil() {
    }

    /**
     * Shares a link. The chooser gets title as subject and summary as text, with targetUrl
     * appended on a new line unless the summary already contains it. thumb (a drawable id or an
     * image URL) is accepted for the real SDK's card and not sent.
     * <p>
     * The listener hears shareRequest then shareSuccess once the chooser has been started,
     * shareFailure when platform is not a {@link SharePlatform} code or no activity can take the
     * intent. Callbacks run on the main thread.
     */
    public static void shareMedia(Context context, int platform, String title, String summary,
                                  String targetUrl, Object thumb, ShareListener listener) {
        if (context == null || !SharePlatform.isKnown(platform)) {
            fail(listener, new IllegalArgumentException(context == null
                    ? "no context to share from" : "unknown share platform " + platform));
            return;
        }

        String text = summary == null ? "" : summary;
        if (!TextUtils.isEmpty(targetUrl) && !text.contains(targetUrl)) {
            text = text.isEmpty() ? targetUrl : text + "\n" + targetUrl;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            // ActivityNotFoundException, or a SecurityException from the target
            fail(listener, e);
            return;
        }
        if (listener != null) {
            onMain(() -> {
                listener.shareRequest();
                listener.shareSuccess();
            });
        }
    }

    private static void fail(ShareListener listener, Exception e) {
        if (listener != null) {
            onMain(() -> listener.shareFailure(e));
        }
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
