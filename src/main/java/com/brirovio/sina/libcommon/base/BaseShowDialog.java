package com.brirovio.sina.libcommon.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * A room dialog built from a layout: without title, on a clear background, full width at the
 * bottom of the screen unless a subclass gives another gravity; initView() binds the views.
 */
public abstract class BaseShowDialog extends Dialog {

    public BaseShowDialog(@NonNull Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(getGravity());
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getGravity() == Gravity.BOTTOM ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        initView();
    }
}
