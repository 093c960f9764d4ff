package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * A mic seat that was closed (locked), by its index.
 */
public class MicOrder {
    private final int rank;

    public MicOrder(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
