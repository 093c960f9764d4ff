// Stand-in for PictureSelector 2.x's toast helper.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastManage {

    private ToastManage() {
    }

    /** Shows {@code text} as a short toast; from another thread it is posted to the main thread. */
    public static void s(Context context, String text) {
        Context app = context.getApplicationContext();
        Runnable show = () -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
