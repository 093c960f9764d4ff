/*
 * Turns a share request broadcast into a ShareHelper call. It reads the user, platform index,
 * name, photo and link from the extras, then picks one of two name-formatted summaries at random.
 * It maps the index to the share module's platform code with per-platform title, text and image,
 * and reports the outcome with toasts. Unknown indexes stop before any share starts.
 */
package com.telnovia.live.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.net.app.codec.AvatarUrlUtils;

import com.shareutil.ShareHelper;
import com.shareutil.listener.ShareCallback;
import com.zalveren.library.commonlibrary.utils.AppUtils;
import com.zalveren.library.commonlibrary.utils.ToastUtils;
import com.telnovia.live.R;

import java.util.Random;

public class ShareReqReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras fall back to userId 0, platform -1 (rejected below) and photoId 0
        // (launcher icon kept).
        long userId = intent.getLongExtra("userId", 0);
        int platform = intent.getIntExtra("platform", -1);
        String name = intent.getStringExtra("name");
        int photoId = intent.getIntExtra("photoId", 0);
        String shareUrl = intent.getStringExtra("shareUrl");

        String title = AppUtils.getAppName();
        String[] summerys = new String[]{String.format(context.getString(R.string.live_share_summery1), name),
                String.format(context.getString(R.string.live_share_summery2), name)};
        // nextInt(2) returns 0 or 1, so each summary is equally likely.
        String randomString = summerys[new Random().nextInt(2)];
        String content = randomString;
        Object shareImg = R.mipmap.ic_launcher;
        // Only a positive photoId switches to the user's avatar URL.
        if (photoId > 0) {
            shareImg = AvatarUrlUtils.buildAvatarUrl(userId + "", photoId + "");
        }
        // map the requested platform index to the share module's platform code
        int shareplatform = platform;
        // For example platform 1 becomes code 4 with the summary as both title and content, while
        // platform 3 becomes code 5, appends shareUrl to the summary and replaces any avatar with
        // a fixed drawable.
        if (platform == 0) {
            shareplatform = 3;
        } else if (platform == 1) {
            shareplatform = 4;
            title = randomString;
            content = title;
        } else if (platform == 2) {
            shareplatform = 1;
        } else if (platform == 3) {
            shareplatform = 5;
            content = randomString + shareUrl;
            shareImg = R.drawable.icon_weibo_share_pic;
        } else {
            // No share is started for an unknown index.
            ToastUtils.show("分享失败");
            return;
        }


        // The application context is passed because the receiver's context is only valid during
        // onReceive, while the callback may run after it returns.
        ShareHelper.share(context.getApplicationContext(), shareplatform, title, content, shareUrl, shareImg, new ShareCallback() {
            @Override
            public void onFailure(Exception e) {


                // Every outcome but onStart shows its own toast.
                ToastUtils.show(context.getString(R.string.live_share_lose));
            }

            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess() {

                ToastUtils.show(context.getString(R.string.live_share_ok));
            }

            @Override
            public void onCancel() {

                ToastUtils.show(context.getString(R.string.live_share_cancel));
            }
        });
    }

}
