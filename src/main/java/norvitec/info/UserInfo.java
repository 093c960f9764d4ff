package norvitec.info;

/** A user of the room as the kernel reports it (the room's user map). */
public class UserInfo {
    /** Whether the user is the room's seller (agent). */
    private boolean seller;
    /** Whether the user is hidden (hermit state). */
    private boolean hide;

    public void setSeller(boolean seller) {
        this.seller = seller;
    }

    public boolean isHide() {
        return hide;
    }
}
