/*
 * Watches a content view's global layouts and detects the soft keyboard by comparing the window's
 * visible bottom with the screen height. While the keyboard shows, the view is scrolled up by the
 * covered height; when it hides, the scroll goes back to 0. Instances come from the static
 * factories. The activity forms register this object itself, so detach() removes it, and
 * setListener receives each show or hide change.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean keyboardShown;

    private View contentView;
    private FrameLayout.LayoutParams layoutParams;
    private int lastVisibleBottom;
    private int initialHeight;

    public interface KeyboardVisibilityListener {

        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    private KeyboardVisibilityListener listener;

    /**
     * contentViewId 0 selects the content frame's first child; any other id is searched for inside
     * the frame. The view's layout params must be FrameLayout.LayoutParams, or the cast throws.
     */
    private KeyboardVisibilityWatcher(Activity activity, int contentViewId) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // 0 means the first child of the content frame
        if (contentViewId == 0) {
            contentView = content.getChildAt(0);
        } else {
            contentView = content.findViewById(contentViewId);
        }
        initialHeight = ViewUtils2.getScreenHeight(activity);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * initialHeight is taken from the display height here. The listener is anonymous, so detach() cannot
     * remove it.
     */
    private KeyboardVisibilityWatcher(final Dialog dialog) {
         contentView = ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0);
        initialHeight = dialog.getContext().getResources().getDisplayMetrics().heightPixels;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        });
        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    private KeyboardVisibilityWatcher(Activity activity) {
        this(activity, 0);
    }


    /**
     * Bottom edge, in pixels, of the part of the window not covered by system UI or the keyboard.
     */
    private int getVisibleBottom() {
        Rect visibleDisplayFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        return visibleDisplayFrame.bottom;
    }

    /**
     * Example: initialHeight 1920 and visible bottom 1200 give heightDiff 720, which is above the
     * 10-pixel threshold, so the view scrolls up 720 and the listener hears true. A bottom of 1920
     * gives 0 and undoes the scroll. Layout passes with an unchanged bottom are skipped.
     */
    private void adjustForKeyboard() {
        int visibleBottom = getVisibleBottom();

        if (visibleBottom == lastVisibleBottom) { // Do nothing
        } else {
            int heightDiff = 0;

            heightDiff = initialHeight - visibleBottom;

            final int diffHeightFlag = initialHeight / 4;
            if (heightDiff > 10) { // Show keyboard
                if (keyboardShown) {
                    // Returning here skips updating lastVisibleBottom, so while the keyboard stays
                    // shown a change in its height does not rescroll.
                    return;
                } else {
                    contentView.scrollTo(0, heightDiff);
                    keyboardShown = true;
                    if (listener != null) {
                        listener.onKeyboardVisibilityChanged(keyboardShown);
                    }
                }

            } else { // Hide keyboard

                if (keyboardShown) {
                    contentView.scrollTo(0, 0);
                    keyboardShown = false;
                    if (listener != null) {
                        listener.onKeyboardVisibilityChanged(keyboardShown);
                    }
                }
            }

            contentView.requestLayout();
            lastVisibleBottom = visibleBottom;

        }
    }

    public void detach() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        adjustForKeyboard();
    }

    public static KeyboardVisibilityWatcher forActivity(Activity activity) {
        return new KeyboardVisibilityWatcher(activity);
    }

    public static KeyboardVisibilityWatcher forActivityContent(Activity activity, int contentViewId) {
        return new KeyboardVisibilityWatcher(activity, contentViewId);
    }

    /**
     * Returns nothing because the dialog form registers an anonymous listener, which is the only
     * thing holding the instance.
     */
    public static void forDialog(Dialog dialog) {
        new KeyboardVisibilityWatcher(dialog);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
