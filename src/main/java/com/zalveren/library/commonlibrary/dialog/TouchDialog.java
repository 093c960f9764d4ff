package com.zalveren.library.commonlibrary.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that first offers the back key to its listener; the dialog's own back handling runs
 * only when the listener does not take it.
 */
public class TouchDialog extends Dialog {

    private OnBackListener onBackListener;

    public TouchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    @Override
    public void onBackPressed() {
        if (onBackListener != null && onBackListener.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    public interface OnBackListener {
        /** Returns true when the back key was handled. */
        boolean onBack();
    }
}
