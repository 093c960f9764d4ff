package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A mic mute change with its time span.
 */
public class MicTimeRecord {
    public long startTime;
    public long endTime;
    private boolean muted;

    public MicTimeRecord(long startTime, long endTime, boolean muted) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
