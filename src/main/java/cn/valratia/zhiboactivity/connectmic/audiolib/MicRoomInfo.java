package cn.valratia.zhiboactivity.connectmic.audiolib;

import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;

import java.util.List;

/**
 * The room's connect-mic state from the mic notify (3317), posted sticky for the anchor's mic
 * setting pages: the mic type (0 = connect-mic not started), the on-mic mode (1 chosen by the
 * anchor, 2 free), the queue and the seats.
 */
public class MicRoomInfo {
    private final int micType;
    private final int onMicMode;
    private final int conMicState;
    private final String commonId;
    private final List<CrsAnchorMicNotify.SortInfo> sortInfos;
    private final List<CrsAnchorMicNotify.MicInfoBean> micInfos;

    public MicRoomInfo(int micType, int onMicMode, int conMicState, String commonId,
                       List<CrsAnchorMicNotify.SortInfo> sortInfos, List<CrsAnchorMicNotify.MicInfoBean> micInfos) {
        this.micType = micType;
        this.onMicMode = onMicMode;
        this.conMicState = conMicState;
        this.commonId = commonId;
        this.sortInfos = sortInfos;
        this.micInfos = micInfos;
    }

    public boolean isActive() {
        return micType != 0;
    }

    public int getOnMicMode() {
        return onMicMode;
    }

    public List<CrsAnchorMicNotify.SortInfo> getSortInfos() {
        return sortInfos;
    }

    public List<CrsAnchorMicNotify.MicInfoBean> getMicInfos() {
        return micInfos;
    }
}
