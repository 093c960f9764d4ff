package norvitec.iroom;

/**
 * The room kernel's value-added (gift and balance) callbacks (registered through
 * JRoomKernel.initRoomProcess, delivered by solveTask).
 */
public interface IValueAddedProcess {

    /**
     * Answer to JValueAddedKernel.sendGift.
     *
     * @param giftStatus   1 when the gift was sent; otherwise the refusal code (-1: balance too low)
     * @param balance      the sender's balance after the request
     * @param needLevel    the level the gift needs (0: none)
     * @param description  the server's text for the result
     * @param userId       the sender
     */
    void onSendGiftResult(byte giftStatus, long balance, int needLevel, String description, int userId);

    /** The local user's balance changed. */
    void onBalanceNotify(long balance);
}
