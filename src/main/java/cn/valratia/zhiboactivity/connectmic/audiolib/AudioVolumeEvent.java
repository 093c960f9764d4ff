package cn.valratia.zhiboactivity.connectmic.audiolib;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The RTC engine's volume report: who is speaking and how loud, and the total volume.
 */
public class AudioVolumeEvent {
    private final IRtcEngineEventHandler.AudioVolumeInfo[] speakers;
    private final int totalVolume;

    public AudioVolumeEvent(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        this.speakers = speakers;
        this.totalVolume = totalVolume;
    }

    public IRtcEngineEventHandler.AudioVolumeInfo[] getSpeakers() {
        return speakers;
    }

    public int getTotalVolume() {
        return totalVolume;
    }
}
