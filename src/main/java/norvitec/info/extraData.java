package norvitec.info;

/** One extra entry of an award notice: the multiple won and how many times. */
public class extraData {
    private int miMultiple;
    private int miTimes;

    public int getMiMultiple() {
        return miMultiple;
    }

    public int getMiTimes() {
        return miTimes;
    }
}
