package com.brirovio.sina.libcommon.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting dialog shown while a live request runs.
 */
public class LiveProgressDialog extends ProgressDialog {

    public LiveProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public LiveProgressDialog(Context context, String message, boolean cancelable) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
    }
}
