/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission), not served in that version: the
 * request is handed on to Android's runtime-permission API. What the app holds when start() runs
 * decides the answer: all granted -> onSucceed; otherwise the missing permissions are asked for
 * through the system (from an Activity) and the listener is told onFailed, so the user tries again
 * once granted.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {

    private AndPermission() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /** The library's rationale prompt: go on asks again, cancel gives up. */
    public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }

    public static final class Request {
        private final Context context;
        private String[] permissions = new String[0];
        private int requestCode;
        private RationaleListener rationale;
        private PermissionListener callback;

        Request(Context context) {
            this.context = context;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request rationale(RationaleListener rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request callback(PermissionListener callback) {
            this.callback = callback;
            return this;
        }

        public void start() {
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
            if (denied.isEmpty()) {
                if (callback != null) {
                    callback.onSucceed(requestCode, Arrays.asList(permissions));
                }
                return;
            }
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), requestCode);
            }
            if (callback != null) {
                callback.onFailed(requestCode, denied);
            }
        }
    }

    public static final class RationaleDialog {
        private final Context context;
        private final Rationale rationale;

        RationaleDialog(Context context, Rationale rationale) {
            this.context = context;
            this.rationale = rationale;
        }

        public void show() {
            new AlertDialog.Builder(context)
                    .setMessage("Permission needed")
                    .setPositiveButton(android.R.string.ok, (d, w) -> rationale.resume())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> rationale.cancel())
                    .show();
        }
    }
}
