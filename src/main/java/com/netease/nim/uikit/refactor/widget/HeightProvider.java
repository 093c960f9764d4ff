/*
 * Measures the soft keyboard height by showing an invisible popup that resizes with the input
 * method and watching its layout. init shows it at the bottom of the host window's decor view.
 * Each global layout then compares the visible frame's bottom with the largest bottom seen and
 * reports the gap. Set the listener before layouts arrive, and call onDestroy to stop reporting
 * and dismiss the popup.
 */
package com.netease.nim.uikit.refactor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class HeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface HeightListener {

        void onHeightChanged(int height);

        void onSoftInputShow(boolean visible);
    }

    private Context context;
    private View rootView;
    private HeightListener listener;
    /**
     * Largest visible-frame bottom seen so far, taken as the bottom when no keyboard is shown.
     */
    private int heightMax;
    private Window window;

    public HeightProvider(Fragment fragment) {
        this(fragment.getContext());
        if (fragment instanceof DialogFragment) {
            // getDialog() must already be non-null here, so this constructor needs a
            // DialogFragment whose dialog has been created.
            window = ((DialogFragment) fragment).getDialog().getWindow();
        }
    }

    public HeightProvider(Context context) {
        super(context);

        this.context = context;
        this.rootView = new View(context);

        setContentView(rootView);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.RED));
        // Zero width keeps the popup invisible, while full height with ADJUST_RESIZE makes its
        // frame shrink when the keyboard opens.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    public HeightProvider init() {
        if (window == null
                && this.context instanceof FragmentActivity) {
            window = ((FragmentActivity) context).getWindow();
        }
        if (window != null && !isShowing()) {
            final View view = window.getDecorView();
            // Posting defers showing until the decor view is attached, because showAtLocation
            // needs the window token.
            view.post(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            });
        }
        return this;
    }

    public void onDestroy() {
        this.listener = null;
        this.dismiss();
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int bottom = rect.bottom;
        if (bottom > heightMax) { // 如果比上一个高度大，说明不包括底部导航栏的布局出现了，这样计算才没问题
            heightMax = bottom;
        }
        int heightDiff = heightMax - rect.bottom; // 动态计算键盘高度
        if (listener != null) {
            // A gap over 200 pixels counts as the keyboard being open, e.g. heightMax 2000 and
            // bottom 1200 give 800, so visible is true and 800 is reported.
            listener.onSoftInputShow(heightDiff > 200);
            listener.onHeightChanged(heightDiff);
        }
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    // 使用 DialogFragment 时需要重新设置 window，因为他使用的是独立的window
    public void setWindow(Window window) {
        this.window = window;
        init();
    }
}
