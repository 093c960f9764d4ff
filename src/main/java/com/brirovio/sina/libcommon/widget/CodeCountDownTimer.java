/*
 * Turns a TextView into a countdown label: each tick disables it and shows the whole seconds left,
 * and finishing re-enables it with an idle text resource. The constructors choose the duration,
 * the idle string and optional tick and finish colors. Every constructor except the first uses 60
 * seconds with one-second ticks.
 */
package com.brirovio.sina.libcommon.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

public class CodeCountDownTimer extends CountDownTimer {
    public static final int DEFAULT_DURATION = 60000;
    private TextView textView;
    private int idleTextRes;
    private int finishedTextColor;
    private int tickTextColor;

    /**
     * @param millisInFuture countDownInterval 都是毫秒
     */
    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView, int idleTextRes) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.idleTextRes = idleTextRes;
    }

    public CodeCountDownTimer(TextView textView, int idleTextRes) {
        super(DEFAULT_DURATION, 1 * 1000);
        this.textView = textView;
        this.idleTextRes = idleTextRes;
    }

    public CodeCountDownTimer(TextView textView) {
        super(DEFAULT_DURATION, 1 * 1000);
        this.textView = textView;
        this.idleTextRes = R.string.txt_getMsgCode_validate;
    }

    /**
     * isCountDown only chooses between two idle text resources; timing is unaffected.
     */
    public CodeCountDownTimer(TextView textView, boolean isCountDown) {
        super(DEFAULT_DURATION, 1 * 1000);
        this.textView = textView;
        if (isCountDown) {
            this.idleTextRes = R.string.txt_getMsgCode_validate2;
        } else {
            this.idleTextRes = R.string.txt_getMsgCode_validate;
        }
    }

    /**
     * 高级定制
     */
    public CodeCountDownTimer(TextView textView, int idleTextRes, int finishedTextColor, int tickTextColor) {
        // Chains to the one-argument constructor for timing, then replaces its default idle text
        // with idleTextRes.
        this(textView);
        this.finishedTextColor = finishedTextColor;
        this.tickTextColor = tickTextColor;
        this.idleTextRes = idleTextRes;
    }

    public CodeCountDownTimer(TextView textView, int finishedTextColor, int tickTextColor) {
        this(textView);
        this.finishedTextColor = finishedTextColor;
        this.tickTextColor = tickTextColor;
    }


    public CodeCountDownTimer(TextView textView, boolean isCountDown,int finishedTextColor, int tickTextColor) {
        this(textView,isCountDown);
        this.finishedTextColor = finishedTextColor;
        this.tickTextColor = tickTextColor;
    }

    @Override
    public void onFinish() {
        // A color value of 0 (none given) leaves the current text color unchanged.
        if (finishedTextColor != 0) {
            textView.setTextColor(finishedTextColor);
        }
        textView.setText(this.idleTextRes);
        textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // As in onFinish, a zero color keeps the current text color; the view stays disabled for
        // the whole countdown.
        if (tickTextColor != 0) {
            textView.setTextColor(tickTextColor);
        }
        textView.setEnabled(false);
        // Integer division truncates, so 59800 ms left shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }
}
