/*
 * Shows one of three mic states by setting the level of its current drawable to 1, 2 or 3, so the
 * drawable must respond to levels for the image to change. Every constructor starts the button at
 * level 1.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ApplyMicButton extends AppCompatImageView {

    public static final int STATE_DEFAULT = 1;
    public static final int STATE_APPLIED = 2;
    public static final int STATE_ON_MIC = 3;

    public ApplyMicButton(Context context) {
        super(context);
        showDefault();
    }

    public ApplyMicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showDefault();
    }

    public ApplyMicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showDefault();
    }

    /**
     * getDrawable() must not be null, so the view needs a source drawable by the time a
     * constructor runs.
     */
    public void showDefault() {
        getDrawable().setLevel(STATE_DEFAULT);
    }

    public void showApplied() {
        getDrawable().setLevel(STATE_APPLIED);
    }

    public void showOnMic() {
        getDrawable().setLevel(STATE_ON_MIC);
    }
}
