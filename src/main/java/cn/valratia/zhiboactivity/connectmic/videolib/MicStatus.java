/*
 * Holds a seat's speaker-closed and mic-closed flags plus a sort order. The two-argument
 * constructor leaves sortOrder at 0, and only code in this package can change the values after
 * construction.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

public class MicStatus {

    boolean closeMic; //是否关闭麦克风
    boolean closeSpeak;//是否关闭扬声器

    int sortOrder;

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isCloseMic() {
        return closeMic;
    }

    public boolean isCloseSpeak() {
        return closeSpeak;
    }

    public MicStatus(boolean closeSpeak, boolean closeMic){
        this.closeSpeak = closeSpeak;
        this.closeMic = closeMic;
    }

    public MicStatus(boolean closeSpeak, boolean closeMic,int sortOrder){
        this.closeSpeak = closeSpeak;
        this.closeMic = closeMic;
        this.sortOrder = sortOrder;
    }


}
