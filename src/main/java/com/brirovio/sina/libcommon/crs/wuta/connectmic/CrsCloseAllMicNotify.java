/*
 * Mutable message that holds an anchor, an operator uid and operation type, a mic index and state
 * flag, bOpUid, and a per-slot list of MicInfoBean entries. Each field has a plain getter and
 * setter with no checks, so values stay exactly as set. getMsg always reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.wuta.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class CrsCloseAllMicNotify extends CRSBase {

    public final static int CRS_MSG = 3320;


    private long anchor;
    private int micIndex;
    private boolean bState;
    private long opUid;
    private int opType;
    private long bOpUid;
    /**
     * setMicInfo stores the given list reference as is and getMicInfo returns that same reference,
     * so changes to it show up on both sides.
     */
    private List<MicInfoBean> micInfo;

    public long getAnchor() {
        return anchor;
    }

    public void setAnchor(long anchor) {
        this.anchor = anchor;
    }

    public int getMicIndex() {
        return micIndex;
    }

    public void setMicIndex(int micIndex) {
        this.micIndex = micIndex;
    }

    public boolean isBState() {
        return bState;
    }

    public void setBState(boolean bState) {
        this.bState = bState;
    }

    public long getOpUid() {
        return opUid;
    }

    public void setOpUid(long opUid) {
        this.opUid = opUid;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public long getBOpUid() {
        return bOpUid;
    }

    public void setBOpUid(long bOpUid) {
        this.bOpUid = bOpUid;
    }

    public List<MicInfoBean> getMicInfo() {
        return micInfo;
    }

    public void setMicInfo(List<MicInfoBean> micInfo) {
        this.micInfo = micInfo;
    }

    /**
     * Per-slot entry inside micInfo, with a slot index, an operator value and a close flag, each
     * with a plain getter and setter.
     */
    public static class MicInfoBean {

        private int index;
        /**
         * Declared as int, while the uid fields of the outer class are long.
         */
        private int opMicUser;
        private boolean bCloseMic;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getOpMicUser() {
            return opMicUser;
        }

        public void setOpMicUser(int opMicUser) {
            this.opMicUser = opMicUser;
        }

        public boolean isBCloseMic() {
            return bCloseMic;
        }

        public void setBCloseMic(boolean bCloseMic) {
            this.bCloseMic = bCloseMic;
        }
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
