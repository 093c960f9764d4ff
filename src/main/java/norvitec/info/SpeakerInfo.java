package norvitec.info;

/** The speaker on a mic (MicInfo). */
public class SpeakerInfo {
    /** Whether the speaker pushes a stream. */
    private boolean push;

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }
}
