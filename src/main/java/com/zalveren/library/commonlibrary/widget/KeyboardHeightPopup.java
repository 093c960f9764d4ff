/*
 * Detects the soft keyboard by placing a zero-width, full-height popup at the bottom of a window
 * and reading its visible display frame on every global layout pass. The Context constructor sets
 * up the popup and registers it as its own layout listener. show() picks a window (one already
 * set, a dialog fragment's window, or the activity's window) and posts the popup onto that
 * window's decor view. onGlobalLayout keeps the largest frame bottom seen as the keyboard-closed
 * baseline and reports the shortfall to the listener. dismissPopup() clears the listener before
 * dismissing, so any later layout pass reports nothing.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private View contentView;
    private Context context;
    private Window window;
    /**
     * Largest visible-frame bottom seen so far, used as the bottom with no keyboard; it starts at
     * 0, so the first layout pass sets it.
     */
    private int maxBottom;
    private KeyboardListener listener;

    public KeyboardHeightPopup setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
        return this;
    }

    public KeyboardHeightPopup(Fragment fragment) {
        this(fragment.getContext());
        if (fragment instanceof DialogFragment) {
            // Targets the dialog's own window instead of the activity's, and show() then uses it
            // because window is no longer null.
            this.window = ((DialogFragment) fragment).getDialog().getWindow();
        }
    }

    /**
     * Replaces any chosen window and shows at once; a popup that is already showing stays on its
     * old window.
     */
    public void setWindow(Window window) {
        this.window = window;
        show();
    }

    public void dismissPopup() {
        // Cleared first so a layout pass during or after dismissal does not reach the old
        // listener.
        listener = null;
        dismiss();
    }


    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        int bottom = visibleFrame.bottom;
        if (bottom > maxBottom) {
            maxBottom = bottom;
        }
        // Example: baseline 1920 and current bottom 1100 give 820, so the keyboard counts as
        // shown; when it closes the bottom returns to 1920 and 0 is reported.
        int heightDifference = maxBottom - bottom;
        if (listener != null) {
            // A gap of 200 pixels or less counts as no keyboard; the raw gap is still passed to
            // onHeightChanged.
            listener.onSoftInputShow(heightDifference > 200);
            listener.onHeightChanged(heightDifference);
        }
    }

    public KeyboardHeightPopup show() {
        // With no window set, only a FragmentActivity context supplies one; with any other context
        // the call does nothing.
        if (window == null) {
            if (context instanceof FragmentActivity) {
                window = ((FragmentActivity) context).getWindow();
            }
        }
        if (window == null || isShowing()) {
            return this;
        }
        final View decorView = window.getDecorView();
        // Showing is deferred to the decor view's queue, and it anchors at the bottom with no
        // offset.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
            }
        });
        return this;
    }

    public KeyboardHeightPopup(Context context) {
        super(context);
        this.context = context;
        contentView = new View(context);
        setContentView(contentView);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.RED));
        setWidth(0);
        // With full height and adjust-resize, the popup's visible frame shrinks when the keyboard
        // opens, and that is the bottom onGlobalLayout reads.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public interface KeyboardListener {
        void onSoftInputShow(boolean isShow);

        void onHeightChanged(int height);
    }
}
