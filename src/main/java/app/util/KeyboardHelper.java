/*
 * Tracks the soft keyboard by watching the height of the window's visible area, and offers static
 * calls to hide or re-show the keyboard through InputMethodManager. The constructor adds a global
 * layout listener to the activity's decor view. Each layout pass compares the visible height with
 * a stored baseline, and a change of more than 200 px is reported as the keyboard appearing or
 * disappearing. The static setListener builds a new helper on every call, so each call adds one
 * more layout listener. The hide methods act only when the input method manager reports itself
 * active.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class KeyboardHelper {
    private View decorView;
    private KeyboardListener listener;
    /**
     * Visible height at the last reported change. Zero means no layout has been measured yet.
     */
    int previousHeight;

    public  interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }

    public KeyboardHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                System.out.println(height+"");
                // The first layout only records the baseline. After that, for example, previous
                // 1800 and current 1000 reports shown with 800. Changes of 200 px or less leave
                // the baseline unchanged, so small layout shifts are not reported.
                if (previousHeight != 0) {
                    if (previousHeight > height + 200) {
                        // Keyboard was shown
                        if (listener != null) {
                            listener.onKeyboardShown(previousHeight - height);
                        }
                        previousHeight = height;
                    } else if (height > previousHeight + 200) {
                        // Keyboard was hidden
                        if (listener != null) {
                            listener.onKeyboardHidden(height - previousHeight);
                        }
                        previousHeight = height;
                    }
                } else {
                    previousHeight = height;
                }
            }
        });
    }
    /**
     * Same as the overload below with a 10 ms delay.
     */
    public static void hideKeyboardDelayed(final Activity activity) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Cancelling inside run ends the Timer's thread after this single run. The hide
                // call runs on that timer thread, not the UI thread.
                timer.cancel();
                InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if ((im != null) && (im.isActive())) {
                    hideKeyboardFromFocus(activity);
                }
            }
        }, 10L);
    }

    public static void hideKeyboardDelayed(final Activity activity, long delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if ((im != null) && (im.isActive())) {
                    hideKeyboardFromFocus(activity);
                }
            }
        }, delay);
    }

    /**
     * Private: listeners are attached only through the static setListener.
     */
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void setListener(Activity activity, KeyboardListener listener) {
        new KeyboardHelper(activity).setListener(listener);
    }

    /**
     * Returns true only when the focused view is an EditText and the input method manager is
     * active. Any other focused view gives false.
     */
    public static boolean isKeyboardActive(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null && (view instanceof EditText)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm != null && imm.isActive();
        }

        return false;
    }

    public static void restartKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null && (view instanceof EditText)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if ((imm != null) && (imm.isActive())) {
                // Hides and then force-shows the keyboard for the focused EditText, so it comes
                // back on that field.
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public static void hideKeyboardFromFocus(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null && (view instanceof EditText)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((imm != null) && (imm.isActive())) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboardFromWindow(Activity activity) {
        WeakReference<Activity> weakReference;
        weakReference = new WeakReference(activity);
        if (weakReference.get() == null) {
            return;
        }

        // peekDecorView does not create the decor view. If none exists yet, nothing is hidden.
        View view = weakReference.get().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) weakReference.get().getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((imm != null) && (imm.isActive())) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
