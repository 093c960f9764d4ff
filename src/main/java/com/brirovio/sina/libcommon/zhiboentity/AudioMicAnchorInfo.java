package com.brirovio.sina.libcommon.zhiboentity;

/**
 * One seat of an audio room as its seat list shows it: who sits there (0 for none), the user's
 * photo and name, the seat's figure, and whether the user is muted or speaking.
 */
public class AudioMicAnchorInfo {
    public long anchorId;
    public int photoId;
    public String anchorName;
    public int uNum;
    public boolean isMute;
    public boolean isSpeaking;

    public long getAnchorId() {
        return anchorId;
    }
}
