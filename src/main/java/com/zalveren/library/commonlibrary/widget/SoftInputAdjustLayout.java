/*
 * A CardView base that keeps a subclass-supplied input panel (getInputLayout) in step with the
 * soft keyboard and its edit text (getEditTextView). A KeyboardHeightPopup made at construction
 * reports a height and a show/hide flag through its listener. The panel is sized to each reported
 * height over 100 and is held INVISIBLE while the keyboard shows, so it keeps its space. When the
 * keyboard hides, the panel goes GONE unless toggleViewInInput made it VISIBLE. Every change is
 * passed to an optional InputChangeListener through dispatchInputChanged, and the monitor is
 * dismissed on detach.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.cardview.widget.CardView;

/**
 * 输入面板跟随键盘高度变化
 */

public abstract class SoftInputAdjustLayout extends CardView {

    /**
     * Null in layout-editor preview and after detach, which is why setWindow and
     * onDetachedFromWindow check it first.
     */
    private KeyboardHeightPopup monitor;
    /**
     * Holds the last flag from onSoftInputShow and is only updated while adjusting is enabled.
     */
    private boolean softInputShowing;
    private InputChangeListener inputChangeListener;

    public SoftInputAdjustLayout(Context context) {
        super(context);
        initSoftInputMonitor();
    }

    private void notifyInputChanged() {
        dispatchInputChanged(isInputLayoutShown());
    }

    private void initSoftInputMonitor() {
        // In edit mode no monitor is made, so the callbacks below are never registered.
        if (isInEditMode()) return;
        monitor = new KeyboardHeightPopup(getContext()).show();
        monitor.setKeyboardListener(new KeyboardHeightPopup.KeyboardListener() {
            @Override
            public void onHeightChanged(int height) {
                if (!isAdjustEnabled()) return;
                ViewGroup.LayoutParams params = getInputLayout().getLayoutParams();
                // Reported heights of 100 or less are ignored, so a reported 80 leaves the panel
                // unchanged. An equal height skips setLayoutParams and the relayout it would
                // request.
                if (params.height != height && height > 100) {
                    params.height = height;
                    getInputLayout().setLayoutParams(params);
                }
            }

            @Override
            public void onSoftInputShow(boolean show) {
                if (!isAdjustEnabled()) return;
                softInputShowing = show;
                notifyInputChanged();
                if (softInputShowing) {
                    // INVISIBLE keeps the panel's space under the keyboard, so switching to the
                    // panel needs no new layout.
                    getInputLayout().setVisibility(INVISIBLE);
                } else {
                    // Only a panel that was just reserving space (INVISIBLE) goes GONE; one set
                    // VISIBLE by toggleViewInInput stays on screen.
                    if (getInputLayout().getVisibility() == INVISIBLE) {
                        getInputLayout().setVisibility(GONE);
                    }
                    // Goes back to WRAP_CONTENT so the panel's own content decides its size until
                    // the next height report.
                    ViewGroup.LayoutParams params = getInputLayout().getLayoutParams();
                    if (params.height != LayoutParams.WRAP_CONTENT) {
                        params.height = LayoutParams.WRAP_CONTENT;
                        getInputLayout().setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * Both callbacks and the back-key path return early when this is false. hideInputLayout,
     * isInputLayoutShown and toggleViewInInput don't check it and need a non-null panel.
     */
    private boolean isAdjustEnabled() {
        return isAdjustSupported() && getInputLayout() != null;
    }

    protected boolean isAdjustSupported() {
        return true;
    }

    public boolean isSoftInputShowing() {
        return softInputShowing;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is taken before the IME only while the panel is VISIBLE. With the keyboard up the
        // panel is INVISIBLE, so back passes on normally.
        if (isAdjustEnabled() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && getInputLayout().getVisibility() == VISIBLE) {
            hideInputLayout();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void showEditTextKeyboard() {
        setSoftInputVisible(getEditTextView(), true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (monitor != null) {
            monitor.dismissPopup();
            monitor = null;
        }
    }

    public void setInputChangeListener(InputChangeListener inputChangeListener) {
        this.inputChangeListener = inputChangeListener;
    }

    public void setWindow(Window window) {
        if (monitor != null) {
            monitor.setWindow(window);
        }
    }

    public void hideInputLayout() {
        if (getInputLayout().getVisibility() != GONE) getInputLayout().setVisibility(GONE);
        // The keyboard is closed only if the last report said it was showing.
        if (isSoftInputShowing()) setSoftInputVisible(getEditTextView(), false);
        notifyInputChanged();
    }

    public boolean isInputLayoutShown() {
        // Counts as shown while the panel is VISIBLE or INVISIBLE, or while the keyboard is
        // reported up.
        return getInputLayout().getVisibility() != GONE || isSoftInputShowing();
    }

    public SoftInputAdjustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSoftInputMonitor();
    }

    public void toggleViewInput(View toggle) {
        // isShown is false if the toggle or any ancestor is hidden, so a hidden toggle gets shown.
        toggleViewInInput(toggle, !toggle.isShown());
    }

    public void setSoftInputVisible(View editText, boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // Focus comes first because showSoftInput acts on the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected abstract View getInputLayout();

    protected abstract View getEditTextView();

    public SoftInputAdjustLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSoftInputMonitor();
    }

    public void toggleViewInInput(View toggle, boolean show) {
        // Matches by id only, so any view whose id occurs in the panel's tree passes.
        if (getInputLayout().findViewById(toggle.getId()) == null) {
            throw new IllegalArgumentException("必须是getInputLayout（）或者它的子布局");
        }
        // Showing brings the panel up in place of the keyboard, with the edit text still focused.
        // Hiding reopens the keyboard, and onSoftInputShow then sets the panel INVISIBLE.
        if (show) {
            if (getInputLayout().getVisibility() != VISIBLE) getInputLayout().setVisibility(VISIBLE);
            getEditTextView().requestFocus();
            toggle.setVisibility(VISIBLE);
            setSoftInputVisible(getEditTextView(), false);
        } else {
            setSoftInputVisible(getEditTextView(), true);
            toggle.setVisibility(INVISIBLE);
        }
        notifyInputChanged();
    }

    /**
     * Overrides that skip super never reach the listener.
     */
    protected void dispatchInputChanged(boolean shown) {
        if (inputChangeListener != null) {
            inputChangeListener.onInputChanged(shown);
        }
    }

    public interface InputChangeListener {
        void onInputChanged(boolean shown);
    }
}
