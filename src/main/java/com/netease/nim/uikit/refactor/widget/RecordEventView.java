/*
 * An image view that turns a press-and-hold gesture into audio-recording callbacks on one
 * listener. While a listener is set and reports recording enabled, the view takes the whole
 * gesture. Down starts recording, each move reports whether the finger is in or out of the cancel
 * zone, and up or cancel ends with a cancel or complete result based on the final finger position.
 * Otherwise touches fall back to default image view handling.
 */
package com.netease.nim.uikit.refactor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Description: 自定义长按录音事件View
 */
public class RecordEventView extends AppCompatImageView {

    private static final String TAG = RecordEventView.class.getSimpleName();

    /**
     * The single receiver of all recording events; while null, touches are handled as on a plain
     * image view.
     */
    private onRecordAudioListener mOnRecordAudioListener;

    public RecordEventView(Context context) {
        super(context);
    }

    public RecordEventView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordEventView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean checkNotNull() {
        return mOnRecordAudioListener != null;
    }

    // 手指移出控件左右两侧，或上移超过控件顶部 40px，视为取消
    private static boolean isCancelled(View view, MotionEvent event) {
        // Screen coordinates are compared on both sides, so scrolling parents do not shift the
        // zone; e.g. view at x=100, y=500, width 200: (150, 470) is inside, (150, 455) or (320,
        // 520) cancels, and any point below the view does not.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40) {
            return true;
        }
        return false;
    }

    /**
     * Callers check the listener first, since this calls it without a null check.
     */
    private void onEndAudioRecord(boolean cancelled) {
        if (cancelled) {
            mOnRecordAudioListener.onRecordCancel();
        } else {
            mOnRecordAudioListener.onRecordComplete();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // recordEnable is asked on every event, so if it turns false mid-gesture, later events go
        // to super and no end callback fires.
        if (!checkNotNull() || !mOnRecordAudioListener.recordEnable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (checkNotNull()) {
                    mOnRecordAudioListener.onRecordTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkNotNull()) {
                    if (isCancelled(this, event)) {
                        mOnRecordAudioListener.onRecordMoveOut();
                    } else {
                        mOnRecordAudioListener.onRecordMoveIn();
                    }
                }
                break;
            // 结束录音
            case MotionEvent.ACTION_UP:
                if (checkNotNull()) {
                    onEndAudioRecord(isCancelled(this, event));
                }
                break;
            // A system cancel is judged by position like a lift, so one inside the zone reports
            // complete.
            case MotionEvent.ACTION_CANCEL:
                if (checkNotNull()) {
                    onEndAudioRecord(isCancelled(this, event));
                }
                break;
        }
        // Returning true for every action, including down, keeps the rest of the gesture's events
        // coming to this view.
        return true;
    }

    public void setOnRecordAudioListener(onRecordAudioListener l) {
        mOnRecordAudioListener = l;
    }


    public interface onRecordAudioListener {
        void onRecordTouch();

        void onRecordCancel();

        void onRecordComplete();

        void onRecordMoveIn();

        void onRecordMoveOut();

        boolean recordEnable();
    }
}
