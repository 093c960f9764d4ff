package com.brirovio.sina.libcommon.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A restartable timeout on the main thread. Each start() returns a new tag; the listener hears
 * onTick(tag) every second and onTimeout(tag) when the time is up, so that a caller can ignore
 * what belongs to an earlier start. stop() ends the running count and tells whether one was
 * running.
 */
public class CountDownTimer2 {

    public interface CountDownListener {
        void onTimeout(int tag);

        default void onTick(int tag) {
        }

        default void onNetError(int tag) {
        }
    }

    private final long timeoutMs;
    private final CountDownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int tag;
    private boolean running;
    private long deadline;

    public CountDownTimer2(long timeoutMs, CountDownListener listener) {
        this.timeoutMs = timeoutMs;
        this.listener = listener;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            final int current = tag;
            if (System.currentTimeMillis() >= deadline) {
                running = false;
                if (listener != null) {
                    listener.onTimeout(current);
                }
                return;
            }
            if (listener != null) {
                listener.onTick(current);
            }
            handler.postDelayed(this, Math.min(1000, Math.max(1, deadline - System.currentTimeMillis())));
        }
    };

    public synchronized int start() {
        handler.removeCallbacks(tick);
        tag++;
        running = true;
        deadline = System.currentTimeMillis() + timeoutMs;
        handler.postDelayed(tick, Math.min(1000, timeoutMs));
        return tag;
    }

    /** Ends the count; true when one was running. */
    public synchronized boolean stop() {
        boolean was = running;
        running = false;
        handler.removeCallbacks(tick);
        return was;
    }

    public void cancel() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }
}
