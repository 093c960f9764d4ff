/*
 * Wraps the SDK AudioRecorder for press-to-record voice messages. initAudioRecord builds the
 * recorder once with type and max time from UIKit options, onStartAudioRecord starts it,
 * onEndAudioRecord completes or cancels it, and release destroys it. The callback sends a finished
 * file through container.proxy and shows a failure toast only after a start was reported. The
 * touched, started and cancelled flags are shared between these methods and the callbacks.
 * initAudioRecord must run before start or end, since both use the recorder without a null check.
 */
package com.netease.nim.uikit.refactor.inm;

import android.content.Context;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

public class RecordUtils {

    private boolean touched; // 是否按着语音录制按钮


    /**
     * True from onRecordStart until onEndAudioRecord.
     */
    private boolean started;
    private boolean cancelled;
    private AudioRecorder audioMessageHelper;

    protected Container container;
    private Context mContext;

    public RecordUtils(Container container, Context mContext) {
        this.container = container;
        this.mContext = mContext;
    }

    private void cancelAudioRecord(boolean cancel) {
        // Does nothing before recording starts or when the cancel state is unchanged. For example,
        // cancelled false then cancel true updates the tip once, and a repeated true does nothing.
        if (!started) {
            return;
        }

        // no state change
        if (cancelled == cancel) {
            return;
        }

        cancelled = cancel;
        updateTimerTip(cancel);
    }

    private void stopAudioRecordAnim() {
    }

    private void updateTimerTip(boolean cancel) {
    }

    public void initAudioRecord() {
        touched = true; // 第一次接收触屏
        // Only the first call builds the recorder; later calls just set touched.
        if (audioMessageHelper == null) {
            final UIKitOptions options = NimUIKitImpl.getOptions();
            audioMessageHelper = new AudioRecorder(mContext, options.audioRecordType,
                    options.audioRecordMaxTime, new IAudioRecordCallback() {
                @Override
                public void onRecordReady() {
                }

                @Override
                public void onRecordStart(File audioFile, RecordType recordType) {
                    // Set before the touched check, so a failure after start still shows its
                    // toast.
                    started = true;
                    if (!RecordUtils.this.touched) {
                        return;
                    }
                    updateTimerTip(false); // 初始化语音动画状态
                }

                @Override
                public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                    container.proxy.sendMessage(audioFile, audioLength, recordType); // 语音消息发送
                }

                @Override
                public void onRecordFail() {
                    // A failure reported before any start shows no toast.
                    if (started) {
                        ToastHelper.showToast(mContext, R.string.nim_recording_error);
                    }
                }

                @Override
                public void onRecordCancel() {
                }

                @Override
                public void onRecordReachedMaxTime(final int maxTime) {
                    stopAudioRecordAnim();
                }
            });
        }
    }

    public void onEndAudioRecord(boolean cancel) {
        // Cleared before completeRecord, so an onRecordFail arriving after this point shows no
        // toast.
        started = false;
        audioMessageHelper.completeRecord(cancel); // 努力结束录音，成功后回调onRecordSuccess
        stopAudioRecordAnim();
    }

    public void onStartAudioRecord() {
        audioMessageHelper.startRecord();
        // Reset on each start so a new recording begins uncancelled.
        cancelled = false;
    }

    public void release() {
        // The null check lets release run even if initAudioRecord never did.
        if (audioMessageHelper != null) {
            audioMessageHelper.destroyAudioRecorder();
        }
    }


}
