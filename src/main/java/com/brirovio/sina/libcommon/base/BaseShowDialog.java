package com.brirovio.sina.libcommon.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brirovio.sina.libcommon.R;

/**
 * A room dialog on its own layout: the subclass names the layout and where the dialog sits
 * (bottom by default, full width there), and sets up its views in initView() once the layout is
 * in place.
 */
public abstract class BaseShowDialog extends Dialog {

    public BaseShowDialog(Context context) {
        super(context, R.style.MyDialog2);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(getGravity());
            if (getGravity() == Gravity.BOTTOM) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
                window.setAttributes(lp);
            }
        }
        initView();
    }
}
