// Stand-in for AndPermission 1.x (com.yanzhenjie:permission, not served): hands the request on to
// Android's runtime-permission API through a headless fragment of the activity.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {

    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static Request with(androidx.fragment.app.Fragment fragment) {
        return new Request(fragment.requireActivity());
    }

    /** The dialog that explains the request: continue asks again, cancel fails it. */
    public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static final class RationaleDialog {
        private final AlertDialog.Builder builder;

        RationaleDialog(Context context, final Rationale rationale) {
            builder = new AlertDialog.Builder(context)
                    .setMessage("提示")
                    .setPositiveButton("确定", (d, w) -> rationale.resume())
                    .setNegativeButton("取消", (d, w) -> rationale.cancel());
        }

        public void show() {
            builder.show();
        }
    }

    public static final class Request implements Rationale {
        private final Context context;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;
        private PermissionListener callback;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        public Request callback(PermissionListener callback) {
            this.callback = callback;
            return this;
        }

        public void start() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                answer();
                return;
            }
            if (rationaleListener != null && context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
                for (String p : denied) {
                    if (((Activity) context).shouldShowRequestPermissionRationale(p)) {
                        rationaleListener.showRequestPermissionRationale(requestCode, this);
                        return;
                    }
                }
            }
            resume();
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
            return denied;
        }

        void answer() {
            if (callback == null) {
                return;
            }
            List<String> denied = denied();
            if (denied.isEmpty()) {
                callback.onSucceed(requestCode, Arrays.asList(permissions));
            } else {
                callback.onFailed(requestCode, denied);
            }
        }

        @Override
        public void resume() {
            if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
                answer();
                return;
            }
            FragmentManager fm = ((Activity) context).getFragmentManager();
            Headless headless = new Headless();
            headless.request = this;
            fm.beginTransaction().add(headless, "AndPermission" + requestCode).commitAllowingStateLoss();
            fm.executePendingTransactions();
            headless.requestPermissions(permissions, requestCode & 0xff);
        }

        @Override
        public void cancel() {
            if (callback != null) {
                callback.onFailed(requestCode, denied());
            }
        }
    }

    /** Receives the system's answer and hands it to the request. */
    public static final class Headless extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            if (request != null) {
                request.answer();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
