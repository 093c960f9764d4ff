package com.brirovio.sina.libcommon.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * The room's two-button confirm dialog. The listener is told OnClick(false) on confirm and
 * OnClick(true) on cancel.
 */
public class DialogUtils {

    public interface ConfirmListener {
        void OnClick(boolean cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String ok,
                                                String cancel, final ConfirmListener listener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(ok, (d, w) -> {
                    if (listener != null) {
                        listener.OnClick(false);
                    }
                })
                .setNegativeButton(cancel, (d, w) -> {
                    if (listener != null) {
                        listener.OnClick(true);
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /** The same, with the confirm button in the given colour. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String ok,
                                                String cancel, ConfirmListener listener, boolean cancelable, int okColorRes) {
        AlertDialog dialog = showConfirmDialog(context, title, message, ok, cancel, listener, cancelable);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(okColorRes));
        return dialog;
    }
}
