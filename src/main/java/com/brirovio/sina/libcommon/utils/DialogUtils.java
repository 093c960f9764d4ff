package com.brirovio.sina.libcommon.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import androidx.core.content.ContextCompat;

/** The live module's confirm dialog: a title, a message and two buttons. */
public class DialogUtils {

    /** Told which button was pressed: OnClick(false) for the confirm button, OnClick(true) for cancel. */
    public interface ConfirmListener {
        void OnClick(boolean isCancel);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String confirm,
                                                String cancel, ConfirmListener listener, boolean cancelable) {
        return showConfirmDialog(context, title, message, confirm, cancel, listener, cancelable, 0);
    }

    /** As showConfirmDialog, the confirm button in the given colour (a colour resource, 0 for the default). */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String confirm,
                                                String cancel, final ConfirmListener listener, boolean cancelable,
                                                int confirmColorRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(confirm, (DialogInterface d, int w) -> {
                    if (listener != null) {
                        listener.OnClick(false);
                    }
                })
                .setNegativeButton(cancel, (DialogInterface d, int w) -> {
                    if (listener != null) {
                        listener.OnClick(true);
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.show();
        if (confirmColorRes != 0) {
            Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (ok != null) {
                ok.setTextColor(ContextCompat.getColor(context, confirmColorRes));
            }
        }
        return dialog;
    }
}
