/*
 * Shows a square, screen-wide dialog without darkening what lies behind it, and blocks cancelling
 * by the back key or an outside touch. show() starts the FrameAnimator half a second after the
 * dialog appears, if one is set. dismiss() stops it, drops the stop listener and clears the image
 * view's background before closing.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class StartLiveAnimationDialog extends Dialog {

    ImageView imageView;
    private OnStopListener stopListener;
    private FrameAnimator controller;

    public interface OnStopListener {
        void onStop();
    }

    public StartLiveAnimationDialog(@NonNull Context context, OnStopListener listener) {
        super(context, R.style.permission_dialog);
        this.stopListener = listener;
    }

    @Override
    public void dismiss() {
        stopListener = null;
        if (controller != null) {
            controller.stopPlayback();
        }
        // Nulling the controller here means a start still pending from show() finds nothing to
        // start.
        controller = null;
        findViewById(R.id.mainview).setBackground(null);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_animation);
        imageView = findViewById(R.id.mainview);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        // FLAG_DIM_BEHIND is added below, but with a dim amount of 0 nothing behind the dialog is
        // darkened.
        lp.dimAmount = 0.0f;
        lp.width = ViewUtils2.getScreenWidth(null);
        // Equal width and height make the window a square as wide as the screen.
        lp.height = lp.width;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
        // Swallow the back key so the animation cannot be cancelled
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The no-argument Handler posts to the looper of the thread calling show(). The controller
        // is read when the 500 ms delay ends, not when the runnable is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.startQuietly();
                }

            }
        }, 500);


    }

}
