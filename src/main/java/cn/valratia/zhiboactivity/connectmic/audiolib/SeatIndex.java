package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * The room's connect-mic mode as set by the anchor (3304), posted for the mic panels.
 */
public class SeatIndex {
    private final int index;

    public SeatIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
