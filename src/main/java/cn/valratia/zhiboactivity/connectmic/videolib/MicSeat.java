/*
 * Describes one seat by a kind (one of the TYPE_ constants), locked and active flags and an index.
 * The static of builds a TYPE_RANK seat that carries a rank number and a selection flag, and
 * setIndex returns the seat so calls can be chained.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

public class MicSeat {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_OCCUPIED = 1;
    public static final int TYPE_LOCKED = 2;
    public static final int TYPE_MUTED = 3;
    public static final int TYPE_FRIEND = 4;
    public static final int TYPE_GIFT = 5;
    public static final int TYPE_RANK = 6;



   int kind;
   boolean locked;
   boolean active;
   int index;

    public static MicSeat of(int typeRank, boolean isSelected) {
        MicSeat seat = new MicSeat(TYPE_RANK);
        seat.index = typeRank;
        seat.active = isSelected;
        return seat;
    }

    /**
     * The index starts at -1 here, which means no index has been assigned until setIndex or of
     * sets one.
     */
    public MicSeat(int kind) {
        this.kind = kind;
        index = -1;
    }

    public int getKind() {
        return kind;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAudioOnly(){
        return kind == TYPE_LOCKED;
    }

    public boolean isOwner(){
        return kind == TYPE_OCCUPIED;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEmpty() {
        return kind == TYPE_EMPTY;
    }

    public MicSeat(int type, boolean locked) {
        this.kind = type;
        this.locked =locked;
    }


    public MicSeat setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getIndex() {
        return index;
    }
}
