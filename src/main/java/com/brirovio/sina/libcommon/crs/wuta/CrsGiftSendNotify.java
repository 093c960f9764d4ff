/*
 * Holds a gift-send notification with code 3397: the sender, the receiver, the gift, its counts,
 * several anchor-related numbers and a status. Every field has a getter, and every field except
 * cp_status has a setter. The two name getters behave differently from the rest. They URL-decode
 * the stored name and write the result back into the field before returning it, so the field's
 * contents change each time they are called.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.net.URLDecoder;

public class CrsGiftSendNotify extends CRSBase {

    /**
     * Fixed code returned by getMsg, so every instance reports this value whatever its fields
     * hold.
     */
    public static final int CRS_MSG = 3397;
    /**
     * Fields are package-visible with no initializers, so numbers start at zero and the three
     * strings at null until something sets them.
     */
    long srcUid;
    String srcName;
    int srcPl1;
    int srcPl2;
    int srcPhoto;
    long destUid;
    String destName;
    int destPhoto;
    int propID;
    String propName;
    int useCount;
    int useBag;
    int bagRemain;
    long anchorId;
    int state;
    long anchorRlevel;
    long anchorRBase;
    long anchor_heartFree;
    long anchor_heartBeat;
    long anchor_heartCharge;
    /**
     * Readable through getCpStatus, but this class has no setter for it.
     */
    int cp_status;

    public long getAnchorId() {
        return anchorId;
    }

    public long getAnchorRBase() {
        return anchorRBase;
    }

    public long getAnchorRlevel() {
        return anchorRlevel;
    }

    public long getAnchor_heartBeat() {
        return anchor_heartBeat;
    }

    public long getAnchor_heartCharge() {
        return anchor_heartCharge;
    }

    public long getAnchor_heartFree() {
        return anchor_heartFree;
    }

    public int getBagRemain() {
        return bagRemain;
    }

    public int getCpStatus() {
        return cp_status;
    }

    public String getDestName() {
        // Uses the one-argument URLDecoder.decode, which decodes with the platform default charset
        // and turns '+' into a space. Because the result overwrites destName, repeated calls keep
        // decoding: a stored "a%2520b" reads as "a%20b" the first time and "a b" the second.
        try {
            destName = URLDecoder.decode(destName);
        } catch (Exception e ) {
            e.printStackTrace();
        }
        return destName;
    }

    public int getDestPhoto() {
        return destPhoto;
    }

    public long getDestUid() {
        return destUid;
    }

    public int getPropID() {
        return propID;
    }

    public String getPropName() {
        return propName;
    }

    public String getSrcName() {
        try {
            // Same decode-and-overwrite step as getDestName, so each read of the sender name
            // decodes whatever the previous read left behind.
            srcName = URLDecoder.decode(srcName);
        } catch (Exception e ) {
            e.printStackTrace();
        }

        return srcName;
    }

    public int getSrcPhoto() {
        return srcPhoto;
    }

    public int getSrcPl1() {
        return srcPl1;
    }

    public int getSrcPl2() {
        return srcPl2;
    }

    public long getSrcUid() {
        return srcUid;
    }

    public int getState() {
        return state;
    }

    public int getUseBag() {
        return useBag;
    }

    public int getUseCount() {
        return useCount;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setAnchorRBase(long anchorRBase) {
        this.anchorRBase = anchorRBase;
    }

    public void setAnchorRlevel(long anchorRlevel) {
        this.anchorRlevel = anchorRlevel;
    }

    public void setAnchor_heartBeat(long anchor_heartBeat) {
        this.anchor_heartBeat = anchor_heartBeat;
    }

    public void setAnchor_heartCharge(long anchor_heartCharge) {
        this.anchor_heartCharge = anchor_heartCharge;
    }

    public void setAnchor_heartFree(long anchor_heartFree) {
        this.anchor_heartFree = anchor_heartFree;
    }

    public void setBagRemain(int bagRemain) {
        this.bagRemain = bagRemain;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public void setDestPhoto(int destPhoto) {
        this.destPhoto = destPhoto;
    }

    public void setDestUid(long destUid) {
        this.destUid = destUid;
    }

    public void setPropID(int propID) {
        this.propID = propID;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setSrcPhoto(int srcPhoto) {
        this.srcPhoto = srcPhoto;
    }

    public void setSrcPl1(int srcPl1) {
        this.srcPl1 = srcPl1;
    }

    public void setSrcPl2(int srcPl2) {
        this.srcPl2 = srcPl2;
    }

    public void setSrcUid(long srcUid) {
        this.srcUid = srcUid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUseBag(int useBag) {
        this.useBag = useBag;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
