/*
 * Dialog listener that repeats a permission request with the activity, permissions, message and
 * callback stored in its PermissionResultObserver, so the user is asked again after reading the
 * rationale.
 */
package com.zalveren.library.commonlibrary.utils;

import android.content.DialogInterface;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final PermissionResultObserver observer;

    PermissionRetryListener(
            PermissionResultObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.requestPermissionsWithRationale(observer.activity, observer.permissions, observer.message,observer.callback);
    }
}
