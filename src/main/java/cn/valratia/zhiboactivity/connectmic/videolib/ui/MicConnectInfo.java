/*
 * Holds the state of one mic-connection seat: who is on it, their type and timestamp, the audio
 * and video flags, the seat position, a label, a ranking notify object, the attached VideoSlot and
 * a ready flag. copyFrom moves the occupant's data across but leaves position, label, ready and
 * streamInfo in place, so a seat object can take a new occupant and keep its slot binding.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import cn.valratia.zhiboactivity.connectmic.videolib.VideoSlot;

import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorBangdanNotify;

public class MicConnectInfo {
    public int type;
    public long timestamp;
    public String userName;
    /**
     * Starts as the string "0" and changes only through setLabel.
     */
    public String label="0";
    private boolean ready;
    public VideoSlot streamInfo;
    public boolean audioOn;
    public boolean videoOn;
    public int position;

    /**
     * The key argument is stored as userName and index as position; ready stays false and
     * streamInfo null until their setters are called.
     */
    public MicConnectInfo(int type, String key, long timestamp, int index, boolean audioOn, boolean videoOn) {

       this.type=type;
       this.userName=key;
       this.timestamp=timestamp;
       this.audioOn=audioOn;
       this.videoOn=videoOn;
       this.position=index;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isReady() {
        return ready;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public VideoSlot getStreamInfo() {
        return streamInfo;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Copies type, flags, name, timestamp and the bangdanNotify reference, so both objects then
     * share one notify instance; position, label, ready and streamInfo are not copied.
     */
    public void copyFrom(MicConnectInfo info) {
        this.type=info.type;
        this.videoOn=info.videoOn;
        this.userName=info.userName;
        this.audioOn=info.audioOn;
        this.timestamp=info.timestamp;
        this.bangdanNotify=info.bangdanNotify;
    }

    public void setStreamInfo(VideoSlot streamInfo) {
        this.streamInfo = streamInfo;
    }

    public CrsAnchorBangdanNotify bangdanNotify;

    public CrsAnchorBangdanNotify getBangdanNotify() {

        return bangdanNotify;
    }
    public void setBangdanNotify(CrsAnchorBangdanNotify bangdanNotify){
        this.bangdanNotify=bangdanNotify;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
