package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * An audio-room background picked in the background dialog: its type (image or video), its
 * address and the user it belongs to. sendToServer marks the confirmed pick, which the anchor's
 * room sends to the room (3300); the others are previews, with the tile's state (1 picked,
 * 2 the picked tile tapped again).
 */
public class AudioBgSelectEvent {
    private final int bgType;
    private final String url;
    private final long uid;
    private final boolean sendToServer;
    private boolean fromRoom;
    private int action;

    public AudioBgSelectEvent(int bgType, String url, long uid, boolean sendToServer) {
        this.bgType = bgType;
        this.url = url;
        this.uid = uid;
        this.sendToServer = sendToServer;
    }

    public AudioBgSelectEvent withState(int action) {
        this.action = action;
        return this;
    }

    public int getBgType() {
        return bgType;
    }

    public String getUrl() {
        return url;
    }

    /** The user the background belongs to (sent as the 3300 message's anchor). */
    public long getBgName() {
        return uid;
    }

    public boolean isSendToServer() {
        return sendToServer;
    }

    public boolean isFromRoom() {
        return fromRoom;
    }

    public int getAction() {
        return action;
    }
}
