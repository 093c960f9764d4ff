/*
 * Animates one numeric TransformState property of a DrawNode from a start value to an end value
 * over a duration. startDelayed posts the tween through an Android Handler; when that fires, run
 * registers it with the target node. Each step then turns elapsed time into progress, passes it
 * through the interpolator and a FloatEvaluator, reports it to the listener and writes it into the
 * target's transform. Once elapsed time exceeds the duration, the tween halts on the end value;
 * notifyFinished reports the end unless cancel was called.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.os.Handler;
import android.view.animation.LinearInterpolator;

public class Tween implements Runnable {

    int property;
    private float startValue;
    private float endValue;
    private TimeInterpolator interpolator;

    private FloatEvaluator evaluator = new FloatEvaluator();
    private DrawNode target;
    private TweenListener listener;
    private long duration;
    private long startOffset;

    private boolean running;

    long deadline;
    long startTime;

    private Offset offset;
    private boolean ended;
    /**
     * Handler() binds to the Looper of the thread constructing the Tween, so a Tween must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler();

    private Tween() {}

    private void onProgress() {
        if (!running) return;

        long now = System.currentTimeMillis();

        // Steps that arrive before the start delay has passed do nothing.
        if (now < deadline) return;

        boolean first = false;
        if (startTime == 0) {
            // first time we run
            startTime = System.currentTimeMillis() + startOffset;
            first = true;
        }

        float progress;

        // Example: duration 500 ms with 250 ms elapsed gives progress 0.5, which for a linear
        // tween from 0 to 10 gives 5; past 500 ms the tween halts and progress is pinned to 1, so
        // the end value is applied exactly.
        if (now - startTime > duration) {
            halt();
            progress = 1;
        } else {
            progress = ((now - startTime) * 1.0f) / (getDuration() * 1.0f);
        }

        float value = interpolate(progress);

        // The listener sees each value before it reaches the transform, and onStart fires only
        // after the first value has been written.
        if (listener != null) {
            listener.onProgress(value);
        }

        target.getTransform().setValue(property, value);

        if (first) {
            if (listener != null) {
                listener.onStart(this);
            }
        }
    }

    public DrawNode getTarget() {
        return target;
    }

    public long getDuration() {
        return duration;
    }

    public TweenListener getListener() {
        return listener;
    }

    public Offset getOffset() {
        // Created lazily so callers can set x and y without supplying their own Offset.
        if (offset == null) offset = new Offset();
        return offset;
    }

    public boolean isRunning() {
        return running;
    }

    public void destroy() {
        halt();
        // Detaches from the target and drops the listener so no later callbacks reach it.
        target.removeAnimation(this);
        listener = null;
    }

    public void start() {
        startDelayed(0);
    }

    public void cancel() {
        running = false;
        // Unlike halt, this also marks the tween ended, which suppresses onEnd in notifyFinished.
        ended = true;
    }

    public void startDelayed(long delay) {
        startOffset = 0;
        startTime = 0;
        // Lets onProgress ignore steps until the delay has elapsed.
        deadline = System.currentTimeMillis() + delay;
        running = true;
        ended = false;
        handler.postDelayed(this, delay);
    }

    public void halt() {
        if (!running) return;
        running = false;
    }

    // Posted through the handler once the start delay has passed; registers with the target node.
    @Override
    public void run() {
        target.addAnimation(this);
    }

    @SuppressWarnings("unused")
    public static class Offset {
        int x;
        int y;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        private Offset() {}

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    void step() {
        onProgress();
    }

    /**
     * Sets only the core values; there is no listener, and the interpolator defaults to linear on
     * first use in interpolate.
     */
    public static Tween create(DrawNode target, int property, float startValue, float endValue, long duration) {
        Tween t = new Tween();
        t.target = target;
        t.duration = duration;
        t.startValue = startValue;
        t.endValue = endValue;
        t.property = property;
        return t;
    }

    void notifyFinished() {
        if (ended) return;
        if (listener != null) listener.onEnd(this);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setOffset(Offset offset) {
        this.offset = offset;
    }

    public void setListener(TweenListener listener) {
        this.listener = listener;
    }

    private float interpolate(float progress) {
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        // The interpolator reshapes the time fraction, and the evaluator maps the result linearly
        // between startValue and endValue.
        progress = interpolator.getInterpolation(progress);
        return evaluator.evaluate(progress, startValue, endValue);
    }
}
