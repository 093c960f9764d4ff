package anim.number.roll;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Shows a number on a row of digit views, one digit place per view (the first view takes any
 * leading digits beyond the row's length), each digit rolling up into place.
 */
public class NumberRollAnimator {
    private static final int ROLL_MS = 300;
    private final Context context;
    private final TextView[] digitViews;

    public NumberRollAnimator(Context context, TextView[] digitViews) {
        this.context = context;
        this.digitViews = digitViews;
    }

    /** Writes value over the views from the right; unused places stay empty. */
    public void showNumber(long value, boolean roll) {
        String digits = String.valueOf(value);
        int n = digitViews.length;
        for (int i = n - 1; i >= 0; i--) {
            int end = digits.length() - (n - 1 - i);
            String text;
            if (end <= 0) {
                text = "";
            } else if (i == 0) {
                text = digits.substring(0, end);
            } else {
                text = digits.substring(end - 1, end);
            }
            TextView view = digitViews[i];
            if (view == null) {
                continue;
            }
            view.setText(text);
            view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
            if (roll && !text.isEmpty()) {
                // a later place starts a little later, so the digits roll in from left to right
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(ROLL_MS);
                animation.setStartOffset(i * ROLL_MS / (long) n);
                view.startAnimation(animation);
            }
        }
    }
}
