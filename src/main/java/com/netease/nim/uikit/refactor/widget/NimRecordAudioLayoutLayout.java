/*
 * Holds the voice-recording panel: every constructor inflates its layout into this FrameLayout and
 * binds the record button and a text view. The record button is exposed so the edit bar can attach
 * its recording callbacks.
 */
package com.netease.nim.uikit.refactor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class NimRecordAudioLayoutLayout extends FrameLayout {

    private RecordEventView mIvRecordAudio;
    private TextView mTvRecordAudioMessage;

    public NimRecordAudioLayoutLayout(Context context) {
        super(context);
        init();
    }

    public NimRecordAudioLayoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NimRecordAudioLayoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.nim_layout_record_audio_layout, this);

        mIvRecordAudio = findViewById(R.id.iv_record_audio);
        mTvRecordAudioMessage = findViewById(R.id.tv_record_audio_message);

    }

    /**
     * Returns the record view bound in init.
     */
    public RecordEventView getRecordEventView() {
        return mIvRecordAudio;
    }
}
