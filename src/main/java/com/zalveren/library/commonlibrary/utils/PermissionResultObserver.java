/*
 * Handles the single combined permission result that requestPermissionsWithRationale subscribes it
 * to. A grant reaches onGranted through the main-thread handler 100 ms later. A denial that still
 * allows a rationale shows the stored message, and its OK button replays the whole request through
 * PermissionRetryListener. A denial that doesn't allow a rationale shows the lack dialog, whose
 * cancel button reports onFailed. The fields keep the original request arguments so that a retry
 * can repeat them unchanged.
 */
package com.zalveren.library.commonlibrary.utils;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

final class PermissionResultObserver implements Consumer<Permission> {
    final PermissionUtils.PermissionCallback callback;
    final FragmentActivity activity;
    final String message;
    final String[] permissions;

    PermissionResultObserver(PermissionUtils.PermissionCallback callback, FragmentActivity activity, String message, String[] permissions) {
        this.callback = callback;
        this.activity = activity;
        this.message = message;
        this.permissions = permissions;
    }

    @Override
    public void accept(Permission permission) throws Exception {
        if (permission.granted) {
            // The grant is posted to the main looper with a 100 ms delay, so onGranted runs on the
            // UI thread even if the result arrives elsewhere.
            PermissionUtils.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(callback!=null) {
                        callback.onGranted();
                    }
                }
            }, 100);
        } else if (permission.shouldShowRequestPermissionRationale) {
            // Passing this observer lets the retry listener reuse its activity, permissions,
            // message and callback.
            PermissionUtils.showMessageDialog(activity, "权限设置", message, new PermissionRetryListener(this));
        } else {
            // Only the cancel button here calls onFailed; the OK button opens the app settings
            // from inside showPermissionLackDialog.
            PermissionUtils.showPermissionLackDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(callback!=null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }
}
