/*
 * Holds one mic-seat record: anchor id, user number, seat index, timestamp and photo id. The
 * constructor sets all five, and the fields are also public, so callers can write them directly.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

public class MicSeat {
      public int micIndex;
      public long userNum;
     public long timestamp;
     public long anchorId;
     public int photoId;

    public MicSeat(long anchorId, long userNum, int micIndex, long timestamp, int photoId) {
        this.anchorId = anchorId;
        this.timestamp = timestamp;
        this.micIndex = micIndex;
        this.userNum = userNum;
        this.photoId = photoId;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public int getPhotoId() {
        return photoId;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public long getUserNum() {
        return userNum;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
