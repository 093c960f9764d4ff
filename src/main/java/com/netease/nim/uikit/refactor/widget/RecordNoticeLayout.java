package com.netease.nim.uikit.refactor.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The notice shown over the chat while a voice message is recorded: the prompt (slide up to
 * cancel / release to cancel) and the seconds left of the 60-second recording.
 */
public class RecordNoticeLayout extends LinearLayout {

    private static final int MAX_SECONDS = 60;

    private final TextView tvCountdown;
    private final TextView tvNotice;
    private CountDownTimer timer;

    public RecordNoticeLayout(Context context) {
        this(context, null);
    }

    public RecordNoticeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tvCountdown = new TextView(context);
        tvCountdown.setTextColor(Color.WHITE);
        tvCountdown.setTextSize(24);
        addView(tvCountdown);
        tvNotice = new TextView(context);
        tvNotice.setTextColor(Color.WHITE);
        addView(tvNotice);
    }

    public void setRecoedNotice(String notice) {
        tvNotice.setText(notice);
    }

    /** Shows the notice and counts the seconds left down from 60. */
    public void startCountdown() {
        cancelTimer();
        setVisibility(VISIBLE);
        tvCountdown.setText(String.valueOf(MAX_SECONDS));
        timer = new CountDownTimer(MAX_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountdown.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                tvCountdown.setText("0");
            }
        };
        timer.start();
    }

    public void hide() {
        cancelTimer();
        setVisibility(GONE);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
