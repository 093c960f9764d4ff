package norvitec.info;

/** One extra entry of an award-prop notice: how many times. */
public class awardExtraData {
    private int m_nTimes;

    public int getM_nTimes() {
        return m_nTimes;
    }
}
