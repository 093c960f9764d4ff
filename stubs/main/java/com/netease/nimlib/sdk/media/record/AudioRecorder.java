// Stand-in for the NetEase NIM SDK: records a voice message with Android's MediaRecorder.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/** Writes to the app's cache directory; a recording is reported with its length in milliseconds. */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDurationSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxTimeReached = this::onMaxTime;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;

    public AudioRecorder(Context context, RecordType recordType, int maxDurationSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType == null ? RecordType.AAC : recordType;
        this.maxDurationSeconds = maxDurationSeconds;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        boolean aac = recordType == RecordType.AAC;
        file = new File(context.getCacheDir(), "nim_audio_" + System.currentTimeMillis() + (aac ? ".aac" : ".amr"));
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(aac ? MediaRecorder.OutputFormat.AAC_ADTS : MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(aac ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            callback.onRecordFail();
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        if (maxDurationSeconds > 0) {
            handler.postDelayed(maxTimeReached, maxDurationSeconds * 1000L);
        }
        callback.onRecordStart(file, recordType);
    }

    /** Stops recording: cancel drops it, otherwise onRecordSuccess gets the file. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(maxTimeReached);
        long length = SystemClock.elapsedRealtime() - startedAt;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        release();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (stopped) {
            callback.onRecordSuccess(file, length, recordType);
        } else {
            callback.onRecordFail();
        }
    }

    public void destroyAudioRecorder() {
        handler.removeCallbacks(maxTimeReached);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded
            }
            release();
        }
    }

    private void onMaxTime() {
        callback.onRecordReachedMaxTime(maxDurationSeconds);
        completeRecord(false);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
