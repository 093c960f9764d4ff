/*
 * Describes one user present in a live room, combining level, state, identity and management data,
 * and travels between components as a Parcelable. mState is a bit set read by isForbit, isShow and
 * isLeaving and written by setForbit and setShowState. Identity checks scan the identity array by
 * miType. Several level setters raise an updated flag that isUpdated reads and clears.
 * writeToParcel and the Parcel constructor must list fields in the same order, since each read
 * consumes the next written value.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brirovio.sina.libcommon.crs.CRSBase;
import norvitec.info.UserIdentityInfo;
import com.brirovio.sina.libcommon.info.ManageInfo;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.ImageUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import norvitec.info.UserIdentityInfo;

/**
 * 用户的总体描述
 */

public class UserLiveInRoom extends CRSBase implements Parcelable {
    public static final int CRS_MSG = 0xd19;
    public static final int CRS_MSG_EX =0xc34;
    public static final int CRS_MSG_EX_2 =0xC3B;
    /**
     * These are the only miLevel values getGuiZuLevel passes through; any other level maps to 0.
     */
    public static final int HONGZUAN_GUI =50;
    public static final int FENZUAN_GUI =60;
    public static final int ZHIZUN_GUI =70;
    public static final int HUANGJIN_GUI =30;
    public static final int LANZUAN_GUI =40;
    public static final int GUTONG_GUI =10;
    public static final int BAIYIN_GUI =20;

    // 人员等级
    public static final int MANAGER_CHAOGUAN=240;//超管
    public static final int MANAGER_GUANFANG=230;//官方
    public static final int MANAGER_XUNGUAN=220;//巡管
    public static final int MANAGER_FUJIAZUZHANG=160;//副家族长
    public static final int MANAGER_FANGJIANGUANLI=80;//房间管理员
    public static final int MANAGER_ZHUBO=90;//主播
    public static final int MANAGER_JIAZUGUANLI=130;//家族管理员
    public static final int MANAGER_JIAZUZHANG=170;//家族长


    /**
     * miType codes matched against identity entries by isXiaoShou, isLiangHao, isExperiLiangHao
     * and the GuiZu methods.
     */
    private static final int XIAO_TYPE = 62;
    private static final int LIANG_TYPE = 61;
    private static final int EXPERI_LIANG_TYPE = 63;
    private static final int GUIZU_TYPE = 9;

    /**
     * SerializedName ties each field to its JSON key for Gson, so renaming the Java field leaves
     * the key unchanged.
     */
    @SerializedName("uid") private long mUserId;
    @SerializedName("name")private String mUserNickName;
    @SerializedName("pnum") private int mPhotoNum;
    @SerializedName("pl1") private int mUserBaseLevel;
    @SerializedName("pl2") private int mUserLevel;
    @SerializedName("hl1") private int mAnchorBaseLevel;
    @SerializedName("hl2") private int mAnchorLevel;
    @SerializedName("robot") private boolean isRobot;

    /**
     * Bit flags: bit 0 is read by isForbit, bit 1 by isShow (inverted) and 0x4000 by isLeaving.
     */
    @SerializedName("state") private int mState;

    /**
     * isRoomManager reads this; setPower stores it without marking the object updated.
     */
    private int mPower;
    private int mLoginSource;

    @SerializedName("sex") private int mSex;
    private List<ManageInfo> manage;
    private int consumerank;
    private int age;
    int heigh;
    String position;
    int sortkey;

    @SerializedName("coinLevel")private int mCoinLevel;
    @SerializedName("coin")private String mCoin;

    private int miType;
    Boolean cpRelation;
    private int isRealName;
    private int salary;
    private int miManageAuth;
    int vip;
    private int showState;  //主播信息隐藏 0 正常
    /**
     * Rebuilt by getGuiZuLevel on each call. Only the GUIZU_TYPE key is written in this class, and
     * the map is parcelled with writeSerializable.
     */
    private HashMap<Integer,UserIdentityInfo> miLevels=new HashMap<>();
    UserIdentityInfo[] identity;
    int pid;
    /**
     * Set by the level, consumerank, forbid and boolean show setters, cleared by isUpdated, and
     * carried through the parcel.
     */
    private boolean updated;  //该用户信息是否更新
    /**
     * A nonzero value overrides the manage-derived level in getMiManageLevel; 0 means no override.
     */
    int tmpGuali=0;  //临时的管理等级

    /**
     * Leaves every other field at its default, so levels and state read as 0 and identity as null,
     * which the identity checks treat as false.
     */
    public UserLiveInRoom(long userId, String userNickName, int photoNum) {
        this.mUserId = userId;
        this.mUserNickName = userNickName;
        this.mPhotoNum = photoNum;
    }

    public UserLiveInRoom(long userId, String userNickName, int photoNum, int userBaseLevel, int userLevel, int anchorBaseLevel, int anchorLevel, boolean isRobot, int state, int power, int loginSource, int sex) {
        this.mUserId = userId;
        this.mUserNickName = userNickName;
        this.mPhotoNum = photoNum;
        this.mUserBaseLevel = userBaseLevel;
        this.mUserLevel = userLevel;
        this.mAnchorBaseLevel = anchorBaseLevel;
        this.mAnchorLevel = anchorLevel;
        this.isRobot = isRobot;
        this.mState = state;
        this.mPower = power;
        this.mLoginSource = loginSource;
        this.mSex = sex;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * Parcel uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<UserLiveInRoom> CREATOR = new Creator<UserLiveInRoom>() {
        @Override
        public UserLiveInRoom createFromParcel(Parcel in) {
            return new UserLiveInRoom(in);
        }

        @Override
        public UserLiveInRoom[] newArray(int size) {
            return new UserLiveInRoom[size];
        }
    };

    public UserLiveInRoom() {
    }

    public int getAge() {return age;}

    public int getAnchorBaseLevel() {
        return mAnchorBaseLevel;
    }

    public int getAnchorLevel() {
        return mAnchorLevel;
    }

    public String getCoin() {
        return mCoin;
    }

    public int getCoin_level() {
        return mCoinLevel;
    }

    public int getConsumerank() {
        return consumerank;
    }

    public Boolean getCpRelation() {
        return cpRelation;
    }

    /**
     * Builds the avatar URL from uid and photo number on each call, so setPhotoNum changes the
     * result without any extra step.
     */
    public String getHeadUrl() {
        return ImageUrls.getImageUrl200(getUserId(), getPhotoNum());
    }
    public int getHeigh() {return heigh;}
    public int getIsRealName(){return isRealName;}
    public int getLoginSource() {
        return mLoginSource;
    }

    /**
     * With tmpGuali 0 the level is looked up from manage through BadgeResolver; any nonzero value
     * from setMiManageLevel wins instead, e.g. after setMiManageLevel(80) this returns 80 whatever
     * manage holds.
     */
    public int getMiManageLevel() {
        if(tmpGuali==0){
            return BadgeResolver.getFirstManageLevel(manage);
        }
        return tmpGuali;
    }


    /**
     * Resets the GUIZU_TYPE cache entry, then keeps the identity entry of that type with the
     * highest miLevel, and a tie keeps the first one seen. That level is returned only if it
     * equals one of the seven known constants, otherwise 0; a null identity array or no matching
     * entry also gives 0. Example: entries of that type with levels 20 and 40 leave 40 cached and
     * return LANZUAN_GUI, while a single level 35 returns 0.
     */
    public int getGuiZuLevel() {
        miLevels.put(GUIZU_TYPE,null);
        if (identity != null) {
            for (UserIdentityInfo userIdentity : identity) {
                if (userIdentity.getMiType() == GUIZU_TYPE) {
                    if (miLevels.get(GUIZU_TYPE) == null) {
                        miLevels.put(GUIZU_TYPE, userIdentity);
                    } else {
                        if (userIdentity.getMiLevel() > miLevels.get(GUIZU_TYPE).getMiLevel()) {
                            miLevels.put(GUIZU_TYPE, userIdentity);
                        }
                    }
                }
            }
            if(miLevels.get(GUIZU_TYPE)!=null){
                int miLevel = miLevels.get(GUIZU_TYPE).getMiLevel();
                if (miLevel == GUTONG_GUI) {
                    return GUTONG_GUI;
                } else if (miLevel == BAIYIN_GUI) {
                    return BAIYIN_GUI;
                } else if (miLevel == HUANGJIN_GUI) {
                    return HUANGJIN_GUI;
                } else if (miLevel == LANZUAN_GUI) {
                    return LANZUAN_GUI;
                } else if(miLevel == HONGZUAN_GUI){
                    return HONGZUAN_GUI;
                }else if(miLevel == FENZUAN_GUI){
                    return FENZUAN_GUI;
                }else if(miLevel == ZHIZUN_GUI){
                    return ZHIZUN_GUI;
                }else{
                    return 0;
                }
            }else{
                return 0;
            }
        }
        return 0;
    }
    public int getMiType() {return miType;}
    public int getPhotoNum() {
        return mPhotoNum;
    }
    public String getPosition() {return position;}
    public int getPower() {
        return mPower;
    }
    /**
     * Clamps the stored salary into 0..6 and writes the clamped value back, e.g. setSalary(9) then
     * getSalary() returns 6, and the field stays 6 for a later parcel write.
     */
    public int getSalary() {
        if(salary<0)salary=0;
        if(salary>6)salary=6;
        return salary;
    }
    public int getSex() {
        return mSex;
    }
    public int getShowState() {
        return showState;
    }
    public int getSortkey() {
        return sortkey;
    }
    public int getState() {
        return mState;
    }
    public int getUserBaseLevel() {
        return mUserBaseLevel;
    }
    public long getUserId() {
        return mUserId;
    }
    public UserIdentityInfo[] getUserIdentitys() {return identity;}
    public int getUserLevel() {
        return mUserLevel;
    }

    /**
     * Decodes the stored nickname as UTF-8 URL encoding on each call. Null stays null, and a
     * malformed escape such as a trailing lone '%' falls back to the raw string. The field itself
     * stays encoded, and setUserNickName stores its argument as given.
     */
    public String getUserNickName() {
        if (mUserNickName == null) {
            return null;
        }
        try {
            return URLDecoder.decode(mUserNickName,"UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return mUserNickName;
    }
    public int getVip() {return vip;}

    /**
     * True only if one entry has miType GUIZU_TYPE and time type 5 together; a null identity gives
     * false.
     */
    public boolean isExperiGuiZu(){
        if(identity!=null){
            return checkTimeType(GUIZU_TYPE,5);
        }
        return false;
    }

    public boolean isExperiLiangHao() {
        if(identity!=null){
            return checkProperty(EXPERI_LIANG_TYPE);
        }
        return false;
    }

    /**
     * Tests only bit 0, e.g. mState 3 gives true and mState 2 gives false.
     */
    public boolean isForbit() {
        return (mState&1)==1;
    }
    public boolean isGuiZu(){
        if(identity!=null){
            return checkProperty(GUIZU_TYPE);
        }
        return false;
    }

    public boolean isLeaving() {
        return (mState & 0x4000) == 0x4000;
    }
    public boolean isLiangHao() {
        if(identity!=null){
            return checkProperty(LIANG_TYPE);
        }
        return false;
    }

    public boolean isMale() {
        return mSex == 1;
    }
    public boolean isRobot() {
        return isRobot;
    }
    /**
     * Strictly greater, so a power of exactly 40 does not count.
     */
    public boolean isRoomManager() {//是否为房间管理
        return mPower > 40;
    }
    /**
     * A set bit 1 means hidden: mState 2 gives false, 0 or 1 gives true. This is separate from
     * showState, which setShowState(int) stores without touching mState.
     */
    public boolean isShow() {
        return (mState&0x0002)!=0x0002;
    }
    /**
     * Read-and-clear: after one marking setter call the first check returns true and the next
     * returns false, until another marking setter runs.
     */
    public boolean isUpdated(){
        boolean tmp=updated;
        updated=false;
        return tmp;
    }
    public boolean isVip() {
        return getVip() == 3;
    }
    public boolean isXiaoShou() {
        if(identity!=null){
            return checkProperty(XIAO_TYPE);
        }
        return false;
    }

    public void setAnchorBaseLevel(int anchorBaseLevel) {
        updated=true;
        this.mAnchorBaseLevel = anchorBaseLevel;
    }
    public void setAnchorLevel(int anchorLevel) {
        updated=true;
        this.mAnchorLevel = anchorLevel;
    }
    public void setConsumerank(int consumerank) {
        updated=true;
        this.consumerank = consumerank;
    }

    public void setCpRelation(Boolean cpRelation) {
        this.cpRelation = cpRelation;
    }
    /**
     * Changes only bit 0 of mState, leaving the show and leaving bits intact, and marks the object
     * updated.
     */
    public void setForbit(boolean forbit) {
        updated=true;
        if(forbit){
            mState |=1;
        }else{
            mState &=~1;
        }
    }
    public void setIsRealName(int isRealName){
        this.isRealName=isRealName;
    }
    public void setLoginSource(int loginSource) {
        mLoginSource = loginSource;
    }
    /**
     * Passing 0 removes the override, so getMiManageLevel falls back to the manage list.
     */
    public void setMiManageLevel(int manageLevel) {
        tmpGuali=manageLevel;
    }
    public void setPhotoNum(int photoNum) {
        this.mPhotoNum = photoNum;
    }
    public void setPower(int power) {
        this.mPower = power;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }
    /**
     * Stores only the separate showState field; unlike the boolean overload it neither changes
     * mState nor marks the object updated.
     */
    public void setShowState(int showState) {
        this.showState =showState;
    }
    /**
     * Inverted sense: false sets bit 1 and true clears it, matching isShow.
     */
    public void setShowState(boolean showState) {
        updated=true;
        if(!showState){
            mState |=2;
        }else{
            mState &=~2;
        }
    }

    public void setUserBaseLevel(int userBaseLevel) {
        updated=true;
        this.mUserBaseLevel = userBaseLevel;
    }
    public void setUserId(long userId) {
        this.mUserId = userId;
    }
    public void setUserLevel(int userLevel) {
        updated=true;
        this.mUserLevel = userLevel;
    }
    public void setUserNickName(String nickName) {
        this.mUserNickName = nickName;
    }
    public void setVip(int vip) {this.vip=vip;}

    @Override
    public String toString() {
        return "UserLiveInRoom{" +
                "mUserId=" + mUserId +
                ", mUserNickName='" + mUserNickName + '\'' +
                ", mPhotoNum=" + mPhotoNum +
                ", mUserBaseLevel=" + mUserBaseLevel +
                ", mUserLevel=" + mUserLevel +
                ", mAnchorBaseLevel=" + mAnchorBaseLevel +
                ", mAnchorLevel=" + mAnchorLevel +
                ", isRobot=" + isRobot +
                ", mState=" + mState +
                ", mPower=" + mPower +
                ", mLoginSource=" + mLoginSource +
                ", mSex=" + mSex +
                '}';
    }

    /**
     * Iterates identity directly, so it relies on each public caller having checked identity for
     * null; it returns at the first entry whose miType matches.
     */
    private boolean checkProperty(int miType) {
        for (UserIdentityInfo identityInfo : identity) {
            if (identityInfo.getMiType() == miType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static variant for a caller's list; the list must not be null, since it is iterated
     * directly.
     */
    public static boolean checkProperty(List<UserIdentityInfo> identitys, int miType){
        for (UserIdentityInfo identityInfo : identitys) {
            if (identityInfo.getMiType() == miType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both miType and miTimeType must match on the same entry; like checkProperty it expects a
     * non-null identity.
     */
    private boolean checkTimeType(int miType,int timeType){
        for (UserIdentityInfo identityInfo : identity) {
            if(identityInfo.getMiType()==miType&&identityInfo.getMiTimeType()==timeType){
                return true;
            }
        }
        return false;
    }



    /**
     * Compares uid, base and user level, state, consumerank, coin level and power only; nickname,
     * sex and identity are ignored. Equal objects share a uid, so hashCode stays consistent with
     * this.
     */
    @Override
    public boolean equals(Object another) {
        if (another == this) {
            return true;
        }
        UserLiveInRoom originInfo = (UserLiveInRoom) another;
        return originInfo.getUserId() == mUserId &&
                (originInfo.mUserBaseLevel == mUserBaseLevel) &&
                (originInfo.mUserLevel == mUserLevel) &&
                (originInfo.mState == mState) &&
                (originInfo.consumerank == consumerank) &&
                originInfo.mCoinLevel == mCoinLevel&&
                originInfo.mPower==mPower;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so different uids can share a hash; equals still tells
        // them apart.
        return (int) mUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor field by field; a
        // new field goes at the same position in both.
        dest.writeLong(mUserId);
        dest.writeString(mUserNickName);
        dest.writeInt(mPhotoNum);
        dest.writeInt(mUserBaseLevel);
        dest.writeInt(mUserLevel);
        dest.writeInt(mAnchorBaseLevel);
        dest.writeInt(mAnchorLevel);
        dest.writeByte((byte) (isRobot ? 1 : 0));
        dest.writeInt(mState);
        dest.writeInt(mPower);
        dest.writeInt(mLoginSource);
        dest.writeInt(mSex);
        dest.writeInt(consumerank);
        // A null identity array or manage list is written as a marker and read back as null by the
        // matching create calls.
        dest.writeTypedArray(identity, flags);
        dest.writeInt(pid);
        dest.writeTypedList(manage);
        dest.writeInt(sortkey);
        dest.writeInt(mCoinLevel);
        dest.writeString(mCoin);
        dest.writeByte((byte) (updated ? 1 : 0));
        dest.writeInt(miManageAuth);
        dest.writeSerializable(miLevels);
        dest.writeInt(miType);
        dest.writeInt(vip);
        dest.writeInt(salary);
        dest.writeInt(showState);
        dest.writeInt(isRealName);
        dest.writeInt(age);
        dest.writeInt(heigh);
        dest.writeString(position);
        // writeValue keeps the Boolean's null state, which a single byte could not.
        dest.writeValue(cpRelation);
        dest.writeInt(tmpGuali);
    }

    /**
     * Recreate object from the parcel.
     */
    protected UserLiveInRoom(Parcel in) {
        // Reads in exactly the order writeToParcel writes; a mismatch shifts every later field.
        mUserId = in.readLong();
        mUserNickName = in.readString();
        mPhotoNum = in.readInt();
        mUserBaseLevel = in.readInt();
        mUserLevel = in.readInt();
        mAnchorBaseLevel = in.readInt();
        mAnchorLevel = in.readInt();
        isRobot = in.readByte() != 0;
        mState = in.readInt();
        mPower = in.readInt();
        mLoginSource = in.readInt();
        mSex = in.readInt();
        consumerank = in.readInt();
        identity = in.createTypedArray(UserIdentityInfo.CREATOR);
        pid = in.readInt();
        manage = in.createTypedArrayList(ManageInfo.CREATOR);
        sortkey = in.readInt();
        mCoinLevel = in.readInt();
        mCoin = in.readString();
        updated = in.readByte() != 0;
        miManageAuth = in.readInt();
        miLevels = (HashMap<Integer, UserIdentityInfo>) in.readSerializable();
        miType = in.readInt();
        vip = in.readInt();
        salary = in.readInt();
        showState = in.readInt();
        isRealName = in.readInt();
        age = in.readInt();
        heigh = in.readInt();
        position = in.readString();
        cpRelation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        tmpGuali = in.readInt();
    }


}
